package com.android.volley;

public final class R {
	public static final class string{
		public static final int no_network_connection = 0x7f0f00a6;
		public static final int no_internet = 0x7f0f00a5;
		public static final int parsing_failed = 0x7f0f00a9;
		public static final int auth_failed = 0x7f0f002c;
		public static final int generic_error = 0x7f0f007e;
		public static final int generic_server_down = 0x7f0f007f;
		public static final int generic_server_timeout = 0x7f0f0080;
	}
	public final static class color {
		public static final int solid_black = 0x7f0600b7;
		public static final int photo_crop_highlight_color = 0x7f0600a7;
		public static final int photo_crop_dim_color = 0x7f0600a6;
	}
	public final static class dimen {
		public static final int photo_preview_size = 0x7f0700e8;
		public static final int photo_crop_width = 0x7f0700e7;
		public static final int photo_crop_stroke_width = 0x7f0700e6;
	}
}
