package com.calvemex.blastmaster.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f110001;
    }

    public static final class string {
        private string() {
        }

        public static final int app_id = 0x7f0e0033;

        public static final int event_attacks = 0x7f0e0061;
        public static final int event_builds = 0x7f0e0062;
        public static final int event_coins = 0x7f0e0063;
        public static final int event_raids = 0x7f0e0064;

        public static final int achievement_inca = 0x7f0e0025;
        public static final int achievement_how_do_you_like_them_apples = 0x7f0e0024;
        public static final int achievement_a_little_this_and_more_of_that = 0x7f0e0020;
        public static final int achievement_its_dangerous_to_go_alone = 0x7f0e0026;
        public static final int achievement_snowy_alps = 0x7f0e002a;
        public static final int achievement_stone_age = 0x7f0e002b;
        public static final int achievement_thanks_a_million = 0x7f0e002e;
        public static final int achievement_oriental = 0x7f0e0029;
        public static final int achievement_well_that_was_easy = 0x7f0e0031;
        public static final int achievement_sunny_hawaii = 0x7f0e002c;
        public static final int achievement_treasure_hunter = 0x7f0e002f;
        public static final int achievement_just_getting_started = 0x7f0e0027;
        public static final int achievement_ancient_egypt = 0x7f0e0021;
        public static final int achievement_team_player = 0x7f0e002d;
        public static final int achievement_troy = 0x7f0e0030;
        public static final int achievement_attack_grinder = 0x7f0e0022;
        public static final int achievement_going_bananas = 0x7f0e0023;
        public static final int achievement_look_around = 0x7f0e0028;

        public static final int leaderboard_total_xp = 0x7f0e006c;
    }


    public static final class style {
        private style() {
        }

        public static final int UnityThemeSelector = 0x7f0f011d;
    }


    public static final class drawable {
        private drawable() {
        }

        public static final int lollipop_app_icon = 0x7f07008c;
    }

}
