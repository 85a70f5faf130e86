package android.support.v7.recyclerview;

public final class R {

	public static final class styleable {
		public static final int[] FontFamily;
		public static final int FontFamilyFont_font = 1;
		public static final int FontFamilyFont_fontStyle = 0;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int[] FontFamilyFont;
		public static final int[] RecyclerView;
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 6;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;
		static {
			FontFamily = new int[]{2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200};
			FontFamilyFont = new int[]{2130772201, 2130772202, 2130772203};
			RecyclerView = new int[]{16842948, 16842993, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238};
		}
	}

	public static final class dimen {
		public static final int fastscroll_default_thickness = 2131296386;
		public static final int fastscroll_margin = 2131296387;
		public static final int fastscroll_minimum_range = 2131296388;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296398;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131296399;
		public static final int item_touch_helper_swipe_escape_velocity = 2131296400;
	}
}
