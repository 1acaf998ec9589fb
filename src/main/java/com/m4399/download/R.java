package com.m4399.download;

public final class R {

	public static final class string {
        public static final int app_name = 0x7f07004d;

        // 下載狀態
        public static final int game_download_status_continue = 0x7f07026d;
        public static final int game_download_status_download = 0x7f07026e;
        public static final int game_download_status_downloading = 0x7f07026f;
        public static final int game_download_status_error = 0x7f070270;
        public static final int game_download_status_file_unavailable = 0x7f070271;
        public static final int game_download_status_finish = 0x7f070272;
        public static final int game_download_status_install = 0x7f070273;
        public static final int game_download_status_installing = 0x7f070274;
        public static final int game_download_status_liuliang_contine = 0x7f070275;
        public static final int game_download_status_patch = 0x7f070278;
        public static final int game_download_status_pause = 0x7f07027a;
        public static final int game_download_status_paused = 0x7f07027b;
        public static final int game_download_status_pausing = 0x7f07027c;
        public static final int game_download_status_play = 0x7f07027d;
        public static final int game_download_status_retry = 0x7f07027e;
        public static final int game_download_status_return_play = 0x7f07027f;
        public static final int game_download_status_sdcard_not_enough = 0x7f070280;
        public static final int game_download_status_unpacking = 0x7f070281;
        public static final int game_download_status_unpackppk = 0x7f070282;
        public static final int game_download_status_unpackppkFail = 0x7f070283;
        public static final int game_download_status_upgrade = 0x7f070284;
        public static final int game_download_status_wait = 0x7f070285;
        public static final int game_download_status_wait_net = 0x7f070286;
        public static final int game_download_status_waiting = 0x7f070287;

        public static final int game_download_count_unit_below_ten_thousand = 0X7f070269;
        public static final int game_download_count_unit_more_then_ten_thousand_v1 = 0X7f07026a;
        public static final int game_download_count_unit_more_then_ten_thousand_v2 = 0X7f07026b;
        public static final int unpack_fail_check_storage_enough = 0X7f070835;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02004d;
	}
}
