/*
 * Skin picker panel inside the keyboard: a cover-flow gallery of rendered keyboard previews, one
 * per available skin, plus a control that opens the skin store. setup stores the IME and keyboard
 * controller and posts an init message; UiHandler then builds the gallery through setupSkinFlow.
 * Later, download broadcasts post update messages that reload the list through refreshSkins. Both
 * paths act only while the view is shown and attached, a state tracked by the attach and detach
 * hooks, which also register and unregister the receivers.
 */
package com.rendalia.ime.latin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.keyboard.MainKeyboardView;
import com.rendalia.ime.latin.InputView;
import com.rendalia.ime.latin.LatinIME;
import com.rendalia.ime.latin.R;
import com.rendalia.ime.latin.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.KeyboardController;
import unnamed.FontManager;
import unnamed.ThemeManager;
import unnamed.LocalSkin;
import unnamed.WeakHandler;
import unnamed.ScreenUtils;
import unnamed.SkinAdapterBase;
import unnamed.Skin;
import unnamed.SkinPreviewHelper;
import unnamed.SkinStatistics;
import unnamed.ReceiverUtils;
import unnamed.StringUtils;

/**
 * @ClassName: SkinMainView
 * @Description: skin parent view
 */
public class SkinMainView extends RelativeLayout {
	private final static String TAG = SkinMainView.class.getSimpleName();
	private List<Skin> skins;
	private SkinPreviewAdapter skinAdapter;
	/**
	 * UiHandler drops every message when its owner is null or has GONE visibility.
	 */
	private UiHandler handler = new UiHandler(this);
	private static final int MSG_UPDATE_UI = 1;
	private static final int MSG_INIT_UI = 2;
	private KeyboardController keyboardController;
	private LatinIME latinIME;

	/**
	 * This is the position the gallery's selection listener last reported. A click applies a skin
	 * only when it lands on this item, and setupSkinFlow restores it when the gallery is rebuilt.
	 */
	private int selectedPosition;

	/**
	 * On a theme change, repaints the background with the current skin, but only while the view is
	 * shown and attached.
	 */
	final BroadcastReceiver skinChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isShown() && !detached) {
				applySkin(ThemeManager.getInstance().getCurrentSkin());
			}
		}
	};

	public void applySkin(Skin skin) {
		setBackgroundColor(skin.backgroundColor);
	}

	/**
	 * Returns false, so the attach and detach hooks register and unregister skinChangeReceiver.
	 */
	public boolean shouldListenSkinChanges() {
		return false;
	}

	public void setFrozen(boolean b) {
	}

	public SkinMainView(Context context) {
		this(context, null);
	}

	public SkinMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any pending init message with a new one, so repeated calls lead to a single build.
	 * The build itself runs later on the handler, not inside this call.
	 */
	public void setup(LatinIME latinIME, KeyboardController keyboardController) {
		this.latinIME = latinIME;
		this.keyboardController = keyboardController;
		if (handler.hasMessages(MSG_INIT_UI)) {
			handler.removeMessages(MSG_INIT_UI);
		}
		handler.sendEmptyMessage(MSG_INIT_UI);
	}

	/**
	 * Refills the same list object. Default skins come first. Downloaded skins follow in reversed
	 * order, skipping any already present by Skin.equals. Available local skins come last, wrapped
	 * as TYPE_LOCAL skins and added without a duplicate check.
	 */
	private void loadSkins() {
		if (skins != null) {
			skins.clear();
		} else {
			skins = new ArrayList<>();
		}
		skins.addAll(ThemeManager.getInstance().getDefaultSkins());
		List<Skin> downlist = new ArrayList<>(ThemeManager.getInstance().getDownloadedSkins());
		Collections.reverse(downlist);
		if (downlist != null) {
			for (Skin skin : downlist) {
				if (!skins.contains(skin)) {
					skins.add(skin);
				}
			}
		}
		List<LocalSkin> localSkins = ThemeManager.getInstance().getLocalSkins();
		for (int i = 0; i < localSkins.size(); i++) {
			LocalSkin localSkin = localSkins.get(i);
			if (localSkin.isAvailable()) {
				Skin skin = Skin.create(Skin.TYPE_LOCAL, StringUtils.asString(localSkin.getId()),
						new File(localSkin.getLocalPath()));
				skins.add(skin);
			}
		}
	}

	private void openSkinStore() {
		MainActivity.start(MainApp.getInstance(), "4");
	}

	/**
	 * Does nothing unless the view is shown and attached. In that case skinAdapter stays null,
	 * refreshSkins also does nothing, and only another setup call retries the build.
	 */
	private void setupSkinFlow(View preViewFl) {
		if (isShown() && !detached) {
			FancyCoverFlow skinFlow = preViewFl.findViewById(R.id.ime_skin_pre_view_flow);
			TextView moreSkin = preViewFl.findViewById(R.id.ime_pre_more_skin);
			LinearLayout more = preViewFl.findViewById(R.id.ime_more_skin_ly);
			
			skinFlow.setReflectionEnabled(false);
			skinFlow.setReflectionRatio(0.3f);
			skinFlow.setReflectionGap(0);
	
			moreSkin.setTypeface(FontManager.getInstance().getTypeface());
			moreSkin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SkinStatistics.onMoreSkinsClicked();
					openSkinStore();
				}
			});

			Resources resources = MainApp.getInstance().getResources();
			int screenWidth = ScreenUtils.getScreenWidth(resources);
			int screenHeight = ScreenUtils.getScreenHeight(resources);
			// Sizes come from the screen. On a 1080x1920 screen, itemHeight is 756, the spacing is
			// -194 so neighbouring items overlap, and the adapter's width argument is
			// 1920/1080*756 = 1344.
			int itemHeight = (int)(screenWidth * 0.7f);
			skinFlow.setSpacing(-(int)(0.18f * screenWidth));
			skinFlow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			// The "more skins" row fills the space below the gallery and is pinned to the parent's
			// bottom.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.BELOW, R.id.ime_skin_pre_view_flow);
			more.setLayoutParams(lp);
	
			skinFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicks on any item other than the last reported selection are ignored.
					if (selectedPosition == position) {
						Skin selected = (Skin)skinAdapter.getItem(position);
    					SkinStatistics.onSkinPreviewClicked(selected.trackingName);
						if (!selected.equals(ThemeManager.getInstance().getCurrentSkin())) {
							// A newly chosen skin becomes current. With a controller present,
							// CODE_SKIN_DONE is sent after 200 ms; without one, the adapter is
							// refreshed so the selection indicator moves. Clicking the skin
							// already in use sends CODE_SKIN_DONE at once.
							ThemeManager.getInstance().setCurrentSkin(selected);
							SkinStatistics.skinEvents.onSkinApplied(selected != null ? selected.skinId : -1,
									selected != null ? selected.skinName : "");
							if (keyboardController != null) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										keyboardController.onCodeInput(LatinIME.CODE_SKIN_DONE, -1, -1, false);
									}
								}, 200);
							} else {
								skinAdapter.notifyDataSetChanged();
							}
						} else if (keyboardController != null) {
							keyboardController.onCodeInput(LatinIME.CODE_SKIN_DONE, -1, -1, false);
						}
					}
				}
			});
	
			skinFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					selectedPosition = position;
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	
			// appContext is the context captured when this view was constructed.
			skinAdapter = new SkinPreviewAdapter(latinIME, appContext, (int)(1.0f * screenHeight / screenWidth
					* itemHeight), itemHeight);
			loadSkins();
			skinAdapter.setSkins(skins);
			skinFlow.setAdapter(skinAdapter);
			// Re-centers the gallery on the position that was selected before the rebuild.
			skinFlow.setSelection(selectedPosition);
			preViewFl.findViewById(R.id.ime_more_skin_ly).setVisibility(View.VISIBLE);
		}
	}

	public static final class UiHandler extends WeakHandler<SkinMainView> {

		public UiHandler(SkinMainView view) {
			super(view);
		}

		@Override
		public void handleMessage(Message msg) {
			SkinMainView view = getOwner();
			if (view != null && view.getVisibility() != View.GONE) {
				switch (msg.what) {
					case MSG_UPDATE_UI:
						view.refreshSkins();
						break;
					case MSG_INIT_UI:
						// The view itself is the container that holds the gallery and the
						// more-skins views looked up in setupSkinFlow.
						view.setupSkinFlow(view);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Starts true, so no handler work runs before the first attach. The attach and detach hooks
	 * flip it.
	 */
	private boolean detached = true;

	/**
	 * Reloads only after setupSkinFlow has created the adapter. The adapter copies the new list
	 * and then redraws.
	 */
	private void refreshSkins() {
		if (isShown() && !detached && skinAdapter != null) {
			loadSkins();
			skinAdapter.setSkins(skins);
			skinAdapter.notifyDataSetChanged();
		}
	}
	
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Coalesces download notifications: a pending update is removed before a new one is
			// queued, so a burst of downloads triggers one reload.
			if (intent.getAction().equals("com.keyboard.irides.ACTION_SKIN_DOWNLOAD_SUCCESS")) {
				if (handler.hasMessages(MSG_UPDATE_UI)) {
					handler.removeMessages(MSG_UPDATE_UI);
				}
				handler.sendEmptyMessage(MSG_UPDATE_UI);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		// detached is cleared before the receivers are registered, so broadcasts arriving right
		// after attach are not ignored.
		detached = false;
		super.onAttachedToWindow();
		/**
		*  注册广播,当下载了皮肤后发送广播，到达更新界面
		*/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.keyboard.irides.ACTION_SKIN_DOWNLOAD_SUCCESS");
		ReceiverUtils.registerReceiver(getContext(), downloadReceiver, intentFilter);
		
		if (!shouldListenSkinChanges()) {
			ReceiverUtils.registerReceiver(appContext, skinChangeReceiver,
					ThemeManager.createSkinChangedFilter(null));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching drops any pending init message. If setup was called but the build had not yet
		// run, setup must be called again after re-attaching.
		detached = true;
		if (skinAdapter != null) {
			// Clears the cached preview views and the shared preview helper, so a later build
			// recreates them.
			skinAdapter.release();
		}
		ReceiverUtils.unregisterReceiver(getContext(), downloadReceiver);
		handler.removeMessages(MSG_UPDATE_UI);
		handler.removeMessages(MSG_INIT_UI);
		if (!shouldListenSkinChanges()) {
			ReceiverUtils.unregisterReceiver(appContext, skinChangeReceiver);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * view's context here.
	 */
	private Context appContext = getContext();

	/**
	 * Holds the orientation seen at construction, updated by onConfigurationChanged. No other code
	 * in this class reads it.
	 */
	private int orientation = getContext().getResources().getConfiguration().orientation;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
	}

	/**
	 * @ClassName: SkinPreviewAdapter
	 * @Description: skin adapter
	 */
	static class SkinPreviewAdapter extends SkinAdapterBase {
		private LatinIME latinIME;
		private List<Skin> skins;
		private SkinPreviewHelper previewHelper;
		private Context context;
		/**
		 * Holds one preview view per skin index, built once in getItemView and reused for that
		 * index; convertView is ignored. release clears it.
		 */
		private SparseArray<View> viewCache;
		private FrameLayout.LayoutParams previewParams;
		private FrameLayout.LayoutParams indicatorParams;
		private int defaultBackgroundColor = Color.WHITE;
		private final int itemWidth;
		private final int itemHeight;

		public SkinPreviewAdapter(LatinIME latinIME, Context context, int width, int height) {
			this.itemWidth = width;
			this.itemHeight = height;
			this.latinIME = latinIME;
			this.context = context;
			viewCache = new SparseArray<>();
		}

		/**
		 * Copies the entries into the adapter's own list, so later changes to the caller's list
		 * appear only after setSkins is called again.
		 */
		public void setSkins(List<Skin> skins) {
			if (this.skins == null) {
				this.skins = new ArrayList<>();
			}
			this.skins.clear();
			this.skins.addAll(skins);
		}

		public void release() {
			if (viewCache != null) {
				viewCache.clear();
			}
			previewHelper = null;
		}

		@Override
		public int getCount() {
			// The other accessors reduce positions modulo the list size, so they need at least one
			// skin.
			return skins.size();
		}

		@Override
		public Object getItem(int position) {
			return skins.get(position % skins.size());
		}

		@Override
		public long getItemId(int position) {
			return position % skins.size();
		}

		@Override
		public View getItemView(int pos, View convertView, ViewGroup parent) {
			// Maps any gallery position onto a skin index. For example, position 7 with 5 skins
			// gives skin 2.
			pos = pos % skins.size();
			View parentView = viewCache.get(pos);
			Skin selected = ThemeManager.getInstance().getCurrentSkin();
			Skin skinItem = skins.get(pos);
			if (parentView == null) {
				parentView = new FrameLayout(context);
				// All previews share one SkinPreviewHelper, created on first need at the adapter's
				// item size. This item's skin is applied to it before its input and keyboard views
				// are taken.
				if (previewHelper == null) {
					previewHelper = new SkinPreviewHelper(latinIME);
					previewHelper.setPreviewSize(itemWidth, itemHeight);
				}
				PreviewHolder holder = new PreviewHolder();
				InputView inputView = (InputView)previewHelper.getInputView();
				inputView.setLayoutParams(new Gallery.LayoutParams(itemHeight, itemWidth));
				previewHelper.applySkin(skinItem);
				holder.keyboardView = previewHelper.getKeyboardView();
				holder.keyboardView.setSkin(skinItem);
				parentView.setLayoutParams(new Gallery.LayoutParams(itemHeight, itemWidth));
				if (previewParams == null) {
					previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
				}
				((FrameLayout)parentView).addView(inputView, previewParams);
				ImageView indicatorImageView = new ImageView(context);
				// Offsetting the id by the position lets the untagged fallback below find the
				// indicator by position.
				indicatorImageView.setId(pos + 0xFF);
				indicatorImageView.setBackgroundResource(R.drawable.theme_select);
				// The indicator is 80% of a quarter of itemWidth, rounded. With itemWidth 1344, a
				// quarter is 336, the size is 269, and the right and bottom margins are
				// (336-269)>>1 = 33.
				int indicatorSize = (int)((itemWidth >> 2) * 0.8f + 0.5f);
				indicatorImageView.setScaleType(ImageView.ScaleType.CENTER);

				// indicatorParams is shared by every item and sized once from the first build. The
				// margins are rewritten on each build with the same values.
				if (indicatorParams == null) {
					indicatorParams = new FrameLayout.LayoutParams(indicatorSize,

					indicatorSize);
					indicatorParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				}
				int offset = ((itemWidth >> 2) - indicatorSize) >> 1;
				indicatorParams.rightMargin = offset;
				indicatorParams.bottomMargin = offset;
				((FrameLayout)parentView).addView(indicatorImageView, indicatorParams);
				holder.indicator = indicatorImageView;
				parentView.setTag(holder);
			}
			Object tag = parentView.getTag();
			// Runs on every call, cache hits included, so after notifyDataSetChanged the indicator
			// shows only on the item equal to the current skin.
			if (tag != null) {
				((PreviewHolder)tag).indicator
						.setVisibility(!selected.equals(skinItem) ? View.GONE : View.VISIBLE);
			} else {
				parentView.findViewById(pos + 0xFF).setVisibility(

				!selected.equals(skinItem) ? View.GONE : View.VISIBLE);
			}
			// Items whose keyboard color is exactly white get the skin_preview_bg background.
			if (skinItem.keyboardColor == defaultBackgroundColor) {
				parentView.setBackgroundResource(R.drawable.skin_preview_bg);
			}
			return parentView;
		}

		/**
		 * Stored as the preview's tag, so the indicator is reached without a view lookup.
		 */
		public static class PreviewHolder {
			public MainKeyboardView keyboardView;
			public ImageView indicator;
		}
	}

}
