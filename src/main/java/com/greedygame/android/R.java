package com.greedygame.android;

public final class R {
	public static final class drawable {
		public static final int xgreedy_close = 0x7f020026;
	}

	public static final class id {
		public static final int loadingPanel = 0x7f070024;
		public static final int gg_head_bannerview = 0x7f070023;
		public static final int gg_head_layout = 0x7f070020;
		public static final int gg_head_outside = 0x7f070021;
		public static final int gg_head_webview = 0x7f070022;
	}

	public static final class layout {
		public static final int float_main = 0x7f030000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050002;
		public static final int Theme_Transparent = 0x7f050001;
	}
}
