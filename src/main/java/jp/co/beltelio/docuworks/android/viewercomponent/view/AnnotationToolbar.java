/*
 * Builds a toolbar on top of AnnotationToolBar that opens popup palettes for freehand color,
 * freehand size, transparency, annotation fill color, annotation text color, annotation font size
 * and the registered-annotation picker. A button click computes an anchor, clears every button
 * highlight, then a showXxxPopup method closes the sibling popups and either closes its own popup
 * or inflates, sizes and shows a new one through createPopupPanel. A palette choice updates shared
 * fields such as freeHandColor or annoFontSize, saves them through PreferenceHelper unless
 * fromEditing is set, and pushes them to toolBarListener. The picker waits on a worker thread
 * until every page tile is rendered, then builds its popup on the UI thread through a Handler, and
 * a long press offers deletion.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * アノテーション追加UIについて定義する。
 */
class AnnotationToolbar extends AnnotationToolBar {

	//ポップアップウインドウの設定値
	static final int COLOR_POPUP_MIN_HEIGHT = 40;
	static final int COLOR_POPUP_WIDTH_LARGE = 360;
	static final int SIZE_POPUP_MIN_HEIGHT = 40;
	static final int SIZE_POPUP_HEIGHT_LARGE = 48;
	static final int SIZE_POPUP_WIDTH = 370;
	static final int SIZE_POPUP_DEFAULT_HEIGHT = 50;
	static final int TRANSPARENT_POPUP_WIDTH_LARGE = 360;
	static final int TRANSPARENT_POPUP_MIN_HEIGHT = 40;
	static final int TRANSPARENT_POPUP_HEIGHT_LARGE = 48;
	static final int TRANSPARENT_POPUP_WIDTH = 240;
	static final int TRANSPARENT_POPUP_HEIGHT = 97;
	static final int ANNO_COLOR_POPUP_WIDTH_LARGE = 360;
	static final int ANNO_COLOR_POPUP_MIN_HEIGHT = 40;
	static final int ANNO_COLOR_POPUP_HEIGHT_LARGE = 48;
	static final int ANNO_COLOR_POPUP_WIDTH = 320;
	static final int ANNO_FONT_POPUP_MIN_HEIGHT = 40;
	static final int ANNO_FONT_POPUP_WIDTH_SMALL = 220;
	static final int ANNO_FONT_POPUP_HEIGHT_SMALL = 91;
	static final int ANNO_FONT_POPUP_WIDTH = 320;
	static final int ANNO_SIZE_POPUP_MIN_HEIGHT = 58;
	static final int ANNO_SIZE_POPUP_WIDTH = 240;
	static final int ANNO_SIZE_POPUP_HEIGHT = 97;
	static final int FONT_COLOR_POPUP_WIDTH = 320;
	static final int FONT_COLOR_POPUP_MIN_HEIGHT = 40;
	static final int FREEHAND_SIZE_POPUP_WIDTH_HD = 370;
	static final int FREEHAND_SIZE_POPUP_HEIGHT_MIN = 50;
	static final int FREEHAND_TRANSPARENT_POPUP_WIDTH_MIN = 240;
	static final int FREEHAND_TRANSPARENT_POPUP_HEIGHT_MIN = 97;
	static final int FONT_SIZE_POPUP_WIDTH = 320;
	static final int FONT_SIZE_POPUP_MIN_HEIGHT = 40;
	static final int LOGIN_POPUP_WIDTH_BASE = 320;
	static final int LOGIN_POPUP_MIN_HEIGHT = 40;
	static final int FREEHAND_COLOR_POPUP_WIDTH = 320;
	static final int FONT_SIZE_POPUP_HEIGHT = 62;
	static final int LOGIN_ANNO_POPUP_WIDTH = 510;
	static final int LOGIN_ANNO_POPUP_HEIGHT = 60;
	static final int DELETE_BUTTON_WIDTH_DP = 41; //delete buttonの幅(単位：dp)
	static final int ANNO_POPUP_WIDTH = 320;

	private static final int DEFAULT_ITEM_HEIGHT = 30;

	//ポップアップウインドウ左右マージンDP
	private static final int BORDER_SIZE_DP = 10;

	//四捨五入float型の値
	private static final float ROUNDING_OFFSET = 0.5F;

	//ビューのトップと親ビューの下端の間の最小値
	private static final float MARGIN_DP = 40;

	private static final int MIN_ITEM_COUNT = 5;

	private PopupPanel freeHandColorPopup; //手描きカラーパレット
	private PopupPanel freeHandSizePopup; //フリーハンドサイズパレット
	private PopupPanel transparentPopup; //絶対不透明ボタン
	private PopupPanel annoColorPopup; //アノテーションカラーパレット
	private PopupPanel annoFontColorPopup; //アノテーション文字色パレット
	private PopupPanel loginAnnoPopup; //ログインアノテーションの選択パレット
	private PopupWindow operationPopup; //ログインアノテーションの削除パレット
	/**
	 * Seek bar of the most recent font size panel; setupAnnoFontSizePanel replaces it each time
	 * that panel is built.
	 */
	private SeekBar fontSizeSeekBar;
	private int currentIndex = 0;

	/**
	 * Host taken from the ViewHost in the constructor; every cast to Activity in this class
	 * assumes the host returns an Activity here.
	 */
	private Context context2;

	/**
	 * Display height read once in the constructor and used only by calcPopupAnchor;
	 * computePopupHeightAndY reads a fresh height into a local of the same name.
	 */
	private int deviceHeight;

	//コンストラクタ

	public AnnotationToolbar(ViewHost fragmentInterface, LinearLayout layout, EditPageView pageView,
			DWViewer viewer, int x, int y) {

		// The superclass constructor runs first, so toolBarLayout, pageView and the other
		// inherited fields exist before anything below touches them.
		super(fragmentInterface, layout, pageView, viewer, x, y);

		// Resolved before updateNotePadButtons, because slideToLoginAnno and highlightView read
		// colors through this context.
		context2 = fragmentInterface.getActivity2();
		WindowManager windowManager = ((Activity) context2).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		deviceHeight = display.getHeight();

		// Wires every toolbar button; this must stay last in the constructor, since the listeners
		// it installs use context2 and deviceHeight.
		updateNotePadButtons();
	}

	/**
	 * Finds the toolbar views, clears their highlights and installs click listeners. Each palette
	 * button follows the same order: compute the anchor, clear all highlights, then highlight the
	 * pressed view only if its showXxxPopup returns true, so that closing an open popup leaves no
	 * highlight.
	 */
	private void updateNotePadButtons() {

		//ツールバーの空白部分を押すと、表示中のポップアップを閉じる
		CustomLinearLayout freeHandAndAnnoToolBar = (CustomLinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_freeHandAndAnnoToolBar);
		// A touch on an empty part of the toolbar closes any open popup. The listener returns
		// true, so the touch is consumed even when nothing was open.
		freeHandAndAnnoToolBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showPathErrorDialog();
				return true;
			}
		});

		// Gives the custom layout a reference back to this toolbar, so it can reach the toolbar's
		// methods.
		freeHandAndAnnoToolBar.setToolBarPad(this);

		// initViews is inherited and must run before the lookups below; the handlers also use
		// loginAnnoButton, which none of these lookups assigns.
		initViews();

		// Field names do not follow the view ids: colorToolBar holds the freehand color button,
		// fontColorToolBar the freehand size button, and sizeToolBar the transparency button's
		// background layout. Go by the ids when editing.
		colorToolBar = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_freehandColorBtnLayout);
		fontColorToolBar = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_freehandSizeBtnLayout);
		transparencyButton = (ImageButton) toolBarLayout
				.findViewById(R2.Id.dw_transparentBtn);
		sizeToolBar = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_transparentBtnBg);
		colorButtonLayout = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_anoColorBtnLayout);
		fontColorButtonLayout = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_anoFontColorBtnLayout);
		sizeButtonLayout = (LinearLayout) toolBarLayout
				.findViewById(R2.Id.dw_anoSizeBtnLayout);
		loginAnnoLabel = (TextView) toolBarLayout
				.findViewById(R2.Id.dw_loginAnnoTextView);
		addAnnoButton1 = (ImageButton) toolBarLayout
				.findViewById(R2.Id.dw_freehandloginAnnoImgBtn);
		addAnnoButton2 = (ImageButton) toolBarLayout
				.findViewById(R2.Id.dw_anologinAnnoImgBtn);
		addAnnoButton3 = (ImageButton) toolBarLayout
				.findViewById(R2.Id.dw_otherLoginAnnoImgBtn);

		// Must come after the lookups above, because it sets the background of each of those views
		// and would fail on a null field.
		slideToLoginAnno();

		//フリーハンドの色選択ボタンの設定
		colorToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				// The x anchor is passed on, but the show methods size and place the popup from y
				// and the button view alone.
				if (showFreeHandColorPopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		});

		//フリーハンドの線幅選択ボタンの設定
		fontColorToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showFreeHandSizePopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		});

		//絶対不透明ボタンの設定
		transparencyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showTransparentPopup(location[0], location[1], false)) {
					// The highlight goes on the button's background layout (sizeToolBar), not on
					// the ImageButton that was pressed.
					highlightView(sizeToolBar);
				}
			}
		});

		//アノテーションの色選択ボタンの設定
		colorButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showAnnoColorPopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		});

		//アノテーションの文字色選択ボタンの設定
		fontColorButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showAnnoFontColorPopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		});

		//アノテーションサイズ選択ボタンの設定
		sizeButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showAnnoSizePopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		});

		//登録ボタンの設定
		loginAnnoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The y offset is worked out again from the live display height instead of the
				// cached deviceHeight. location here is the inherited field, as in
				// calcPopupAnchor.
				WindowManager windowManager = ((Activity) context2).getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int y = display.getHeight() - pageView.getHeight() - location[1];

				slideToLoginAnno();

				// x is given as -1 and the result decides whether the label is highlighted;
				// startPopupAnnotation is inherited.
				if (startPopupAnnotation(-1, y, false)) {
					highlightView(loginAnnoLabel);
				}
			}
		});

		// Used for the label that opens the picker of registered annotations.
		View.OnClickListener selLoginAnnoListener_pad = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ボタンの位置と幅と高さを取得する
				int[] location = calcPopupAnchor(v);

				slideToLoginAnno();

				if (showLoginAnnoSelectPopup(location[0], location[1], false)) {
					highlightView(v);
				}
			}
		};

		// One listener serves the three add buttons, so all three open the same registration
		// dialog.
		View.OnClickListener loginAnnoListener_pad = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginAnnoDialog();
			}
		};

		loginAnnoLabel.setOnClickListener(selLoginAnnoListener_pad);
		addAnnoButton1.setOnClickListener(loginAnnoListener_pad);
		addAnnoButton2.setOnClickListener(loginAnnoListener_pad);
		addAnnoButton3.setOnClickListener(loginAnnoListener_pad);
	}

	/**
	 * Always sets the height. The width is set only when the popup fits the screen, so in the
	 * over-screen layouts the XML width is kept. Example: isOverScreen true with width 640 and
	 * height 80 changes only the height, to 80.
	 */
	private void setLayoutSize(ViewGroup.LayoutParams layoutParams, int width, int height, boolean isOverScreen) {
		layoutParams.height = height;

		if(!isOverScreen) {
			layoutParams.width = width;
		}
	}

	/**
	 * Builds the freehand color palette. Buttons and icons share an index with DW_COLORS, so
	 * button i stands for DW_COLORS[i], and a color counts as selected only if it equals one of
	 * the resolved palette colors exactly.
	 */
	private void setupFreeHandColorPanel (final PopupPanel pop, View view) {

		bindFreeHandColorViews(view);

		// A value of 0 means no color has been chosen yet, so palette entry 11 becomes the
		// default. This branch marks icon 11 but does not recolor the buttons.
		if (freeHandColor == 0) {
			freeHandColor = toolBarLayout.getResources().getColor(DW_COLORS[11]);
			fontSizeIcons[11].setBackgroundResource(R2.Drawable2.dw_selectedcolor);

		} else {
			// Marks the icon whose resolved color matches. A saved color outside the palette marks
			// nothing, yet every button is still painted with its own color.
			for (int i = 0; i < DW_COLORS.length; i++) {
				if (freeHandColor == toolBarLayout.getResources().getColor(DW_COLORS[i]) ) {
					fontSizeIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
				}

				fontSizeButtons[i].setBackgroundColor(toolBarLayout.getResources().getColor(DW_COLORS[i]));
			}
		}
		// Each click listener searches by view id, so the order of the arrays, not the order of
		// the listeners, decides which color a button selects.
		for (int i = 0; i < fontSizeButtons.length; i++) {
			fontSizeButtons[i]
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The popup closes before the state changes. Its dismiss listener
							// clears the toolbar highlights.
							pop.dismiss();

							for (int i = 0; i < fontSizeButtons.length; i++) {
								if (fontSizeButtons[i].getId() == v.getId()) {
									freeHandColor = toolBarLayout.getResources().getColor(DW_COLORS[i]);
									fontSizeIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
									// fromEditing skips only the saved preference. The listener
									// call and the notification below still run.
									if (!fromEditing) {
										PreferenceHelper.put(context2,
												"freeHandColor",
												freeHandColor);
									}
									// The listener always receives all three freehand values
									// together, so the size and transparency in use now are passed
									// unchanged.
									if (toolBarListener != null) {
										toolBarListener.setFreeHandParameter(
												freeHandColor,
												freeHandSize,
												transparent);
									}

									notifyFreeHandColorChanged();
								} else {
									fontSizeButtons[i]
											.setBackgroundColor(toolBarLayout.getResources().getColor(DW_COLORS[i]));
								}
							}

							// The toolbar swatch is looked up again on every click and shows the
							// new color.
							TextView freeHandImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandImgView);
							freeHandImgView.setBackgroundColor(freeHandColor);
						}
					});
		}
	}

	/**
	 * Builds the freehand size palette. It has nine entries, and each entry's tag is a numeric
	 * string that holds the size it stands for. The view ids skip sizes 6, 8, 10 and 12.
	 */
	private void setupFreeHandSizePanel (final PopupPanel pop, View view){

		pageMarkViews = new ImageView[9];
		colorPreviewIcons = new ImageView[9];

		pageMarkViews[0] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_1);
		pageMarkViews[1] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_2);
		pageMarkViews[2] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_3);
		pageMarkViews[3] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_4);
		pageMarkViews[4] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_5);
		pageMarkViews[5] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_7);
		pageMarkViews[6] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_9);
		pageMarkViews[7] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_11);
		pageMarkViews[8] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_13);

		colorPreviewIcons[0] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_1v);
		colorPreviewIcons[1] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_2v);
		colorPreviewIcons[2] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_3v);
		colorPreviewIcons[3] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_4v);
		colorPreviewIcons[4] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_5v);
		colorPreviewIcons[5] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_7v);
		colorPreviewIcons[6] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_9v);
		colorPreviewIcons[7] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_11v);
		colorPreviewIcons[8] = (ImageView) view.findViewById(R2.Id.dw_popfreehandsize_13v);

		TextView freeHandSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandSizeView);

		// The current size is read from the toolbar's text label. Integer.parseInt throws
		// NumberFormatException if that label does not hold a plain integer.
		freeHandSize = Integer.parseInt(freeHandSizeView.getText().toString());
		// -1 means no size has been set, so entry 5 (the view with id suffix 7) is used and
		// marked.
		if(freeHandSize == -1) {
			freeHandSize = Integer.parseInt((String)pageMarkViews[5].getTag());
			colorPreviewIcons[5].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
		} else {
			// If several tags hold the same value, every one of them is marked. If no tag matches,
			// nothing is marked.
			for (int i = 0; i < pageMarkViews.length; i++) {
				if (freeHandSize == Integer.parseInt((String)pageMarkViews[i].getTag())) {
					colorPreviewIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
				}
			}
		}

		for (int i = 0; i < pageMarkViews.length; i++) {
			pageMarkViews[i] .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Closes the popup before the new value is applied.
					pop.dismiss();

					// Only the entry whose id matches the clicked view changes the size and is
					// saved. The listener and the change notification run once, after the loop.
					for (int i = 0; i < pageMarkViews.length; i++) {
						if(pageMarkViews[i] .getId() == v.getId()) {
							colorPreviewIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
							freeHandSize = Integer.parseInt((String)pageMarkViews[i].getTag());
							if (!fromEditing) {
								PreferenceHelper.put(context2,
										"freeHandSize",
										freeHandSize);
							}
						}
					}
					if (toolBarListener != null) {
						toolBarListener.setFreeHandParameter(
								freeHandColor,
								freeHandSize,
								transparent);
					}

					notifyFreeHandSizeChanged();

					// The toolbar label is written back, and setupFreeHandSizePanel reads this
					// same label the next time it builds the panel.
					TextView freeHandSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandSizeView);
					freeHandSizeView.setText(String.valueOf(freeHandSize));
				}
			});
		}
	}

	/**
	 * Builds the two-choice transparency panel. transparent == true checks solidRadio (id
	 * dw_transparent_true), and false checks transparentRadio.
	 */
	private void setupTransparentPanel (final PopupPanel pop, View view) {
		radioGroup = (RadioGroup) view.findViewById(R2.Id.dw_transparent_radiogroup);
		solidRadio = (RadioButton) view.findViewById(R2.Id.dw_transparent_true);
		transparentRadio = (RadioButton) view.findViewById(R2.Id.dw_transparent_false);
		if (transparent) {
			solidRadio .setChecked(true);
		} else {
			transparentRadio .setChecked(true);
		}
		// Each radio acts only when it flips the state. Clicking the option that is already
		// checked just closes the popup, with no save and no listener call.
		solidRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pop.dismiss();

				if (!transparent) {
					solidRadio.setChecked(true);
					transparent = true;
					if (!fromEditing) {
						PreferenceHelper.put(context2,
								"isTransparent",
								transparent);
					}
					if (toolBarListener != null) {
						toolBarListener.setFreeHandParameter(
								freeHandColor,
								freeHandSize,
								transparent);
					}

					notifyTransparencyChanged();
				}
			}
		});

		// Mirrors the handler above with the value set to false. Here the field is set before the
		// radio is checked, and the order does not change the outcome.
		transparentRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pop.dismiss();

				if (transparent) {
					transparent = false;
					transparentRadio.setChecked(true);
					if (!fromEditing) {
						PreferenceHelper.put(context2,
								"isTransparent",
								transparent);
					}
					if (toolBarListener != null) {
						toolBarListener.setFreeHandParameter(
								freeHandColor,
								freeHandSize,
								transparent);
					}

					notifyTransparencyChanged();
				}
			}
		});
	}

	/**
	 * Builds the annotation fill color palette. It has eight buttons, indexed to match
	 * DW_ANNO_COLORS, and colorEnabled switches all of them on or off together.
	 */
	private void setupAnnoColorPanel (final PopupPanel pop, View view) {

		bindAnnoColorViews(view);

		for (int i = 0; i < colorButtons.length; i++) {
			colorButtons[i].setEnabled(colorEnabled);
		}

		// 0 means unset, and entry 7 becomes the default. As with the freehand palette, this
		// branch leaves the button colors as the layout defines them.
		if (annoColor == 0) {
			annoColor = toolBarLayout.getResources().getColor(DW_ANNO_COLORS[7]);
			colorIcons[7] .setBackgroundResource(R2.Drawable2.dw_selectedcolor);

		} else {
			for (int i = 0; i < DW_ANNO_COLORS.length; i++) {
				if (annoColor == toolBarLayout.getResources().getColor(DW_ANNO_COLORS[i])) {
					colorIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
				}

				colorButtons[i].setBackgroundColor(toolBarLayout.getResources().getColor(DW_ANNO_COLORS[i]));
			}
		}

		// The listener is attached even to disabled buttons, but a disabled button does not
		// deliver clicks.
		for (int i = 0; i < colorButtons.length; i++) {
			colorButtons[i] .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pop.dismiss();

					// On a match, the choice is stored and saved (unless fromEditing). Every other
					// button is repainted with its palette color.
					for (int i = 0; i < colorButtons.length; i++) {
						if(colorButtons[i].getId() == v.getId()) {
							colorIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
							annoColor = toolBarLayout.getResources().getColor(DW_ANNO_COLORS[i]);
							if (!fromEditing) {
								PreferenceHelper.put(context2,
										"annoColor",
										annoColor);
							}
						} else {
							colorButtons[i].setBackgroundColor(toolBarLayout.getResources().getColor(DW_ANNO_COLORS[i]));
						}
					}
					// The annotation listener always receives fill color, text color and font size
					// together.
					if (toolBarListener != null) {
						toolBarListener.setAnnotationParameter(
								annoColor,
								annoFontColor,
								annoFontSize);
					}

					notifyAnnoColorChanged();

					// Updates the toolbar swatch that shows the fill color.
					TextView anoImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoImgView);
					anoImgView.setBackgroundColor(annoColor);
				}
			});
		}
	}

	/**
	 * Builds the text color palette. It has sixteen buttons, indexed like DW_COLORS, and
	 * fontColorEnabled switches all of them on or off.
	 */
	private void setupAnnoFontColorPanel (final PopupPanel pop, View view) {

		bindAnnoFontColorViews(view);

		for (int i = 0; i < transparencyButtons.length; i++) {
			transparencyButtons[i] .setEnabled(fontColorEnabled);
		}

		// The two enabled-flag cases together come down to fontColorEnabled and sizeEnabled both
		// being false. In that case, or when the color is 0, the text color is reset to
		// DW_COLORS[0], even if a different color was saved.
		if ((annoFontColor == 0) || (!colorEnabled && !fontColorEnabled && !sizeEnabled) ||
				(colorEnabled && !fontColorEnabled && !sizeEnabled)) {
			annoFontColor = toolBarLayout.getResources().getColor(DW_COLORS[0]);
			transparencyIcons[0].setBackgroundResource(R2.Drawable2.dw_selectedcolor);

		} else {

			for (int i = 0; i < DW_COLORS.length; i++) {
				if (annoFontColor == toolBarLayout.getResources().getColor(DW_COLORS[i])) {
					transparencyIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
				}

				transparencyButtons[i].setBackgroundColor(toolBarLayout.getResources().getColor(DW_COLORS[i]));
			}
		}

		// The same search by id as the other palettes. Only the matching entry is stored and
		// saved.
		for (int i = 0; i < transparencyButtons.length; i++) {
			transparencyButtons[i] .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pop.dismiss();

					for (int i = 0; i < transparencyButtons.length; i++) {
						if (transparencyButtons[i].getId() == v.getId()) {
							annoFontColor = toolBarLayout.getResources().getColor(DW_COLORS[i]);
							transparencyIcons[i].setBackgroundResource(R2.Drawable2.dw_selectedcolor);
							if (!fromEditing) {
								PreferenceHelper.put(context2,
										"annoFontColor",
										annoFontColor);
							}
						} else {
							transparencyButtons[i]
									.setBackgroundColor(toolBarLayout.getResources().getColor(DW_COLORS[i]));
						}
					}
					// Sends all three annotation parameters at once.
					if (toolBarListener != null) {
						toolBarListener.setAnnotationParameter(
								annoColor,
								annoFontColor,
								annoFontSize);
					}

					notifyFontColorChanged();

					// The view is a TextView whose background shows the chosen text color.
					TextView anoFontColorImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoFontColorTextView);
					anoFontColorImgView.setBackgroundColor(annoFontColor);
				}
			});
		}
	}

	/**
	 * Sets up the font size seek bar. Progress is the size minus 8, so progress 0 is 8pt. Example:
	 * 12pt gives progress 4 and the label text followed by 12pt.
	 */
	private void setupAnnoFontSizePanel (View view) {

		fontSizeSeekBar = (SeekBar) view.findViewById(R2.Id.dw_fontSizeSeekBar_pop);

		// sizeEnabled only turns the seek bar on or off. The value is still set below.
		fontSizeSeekBar.setEnabled(sizeEnabled);
		// The seek bar's own progress drawable is stored in resourceCache, so the branch below can
		// put it back.
		Drawable dr = fontSizeSeekBar.getProgressDrawable();
		resourceCache.put("seekBarDrawable", dr);
		fontSizeLabel = (TextView) view.findViewById(R2.Id.dw_fontSizeProgress);
		// The same condition as the text color panel: with fontColorEnabled and sizeEnabled both
		// false, the size is forced to 12.
		if (!colorEnabled && !fontColorEnabled && !sizeEnabled ||
				colorEnabled && !fontColorEnabled && !sizeEnabled) {
			annoFontSize = 12;
		}
		fontSizeSeekBar.setProgress(annoFontSize - 8);
		fontSizeLabel.setText(toolBarLayout.getResources().getString(R2.String.DW_MSG_TOOLBAR_SEEKBAR)
				+String.valueOf(annoFontSize) + "pt");
		// Sizes from 8 to 36 keep the cached drawable. Any other size gets dw_seekbar_img. For
		// example, 40pt would give progress 32 and the alternate drawable.
		if (annoFontSize >= 8 && annoFontSize <= 36) {
			fontSizeSeekBar.setProgressDrawable((Drawable) resourceCache.get("seekBarDrawable"));
		} else {
			fontSizeSeekBar.setProgressDrawable(toolBarLayout.getResources().getDrawable(R2.Drawable2.dw_seekbar_img));
		}
		// This object is registered as the seek bar listener, so changes go through its inherited
		// callbacks.
		fontSizeSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Array index i must match DW_COLORS[i], because setupFreeHandColorPanel maps a button to its
	 * color by position. Reordering these lines changes which color each button sets.
	 */
	private Button[] bindFreeHandColorViews(View view) {
		fontSizeButtons = new Button[16];
		fontSizeIcons = new ImageView[16];

		fontSizeButtons[0] = (Button) view.findViewById(R2.Id.dw_freehand_black);
		fontSizeButtons[1] = (Button) view.findViewById(R2.Id.dw_freehand_maroon);
		fontSizeButtons[2] = (Button) view.findViewById(R2.Id.dw_freehand_green);
		fontSizeButtons[3] = (Button) view.findViewById(R2.Id.dw_freehand_olive);
		fontSizeButtons[4] = (Button) view.findViewById(R2.Id.dw_freehand_navy);
		fontSizeButtons[5] = (Button) view.findViewById(R2.Id.dw_freehand_purple);
		fontSizeButtons[6] = (Button) view.findViewById(R2.Id.dw_freehand_teal);
		fontSizeButtons[7] = (Button) view.findViewById(R2.Id.dw_freehand_grey);
		fontSizeButtons[8] = (Button) view.findViewById(R2.Id.dw_freehand_silver);
		fontSizeButtons[9] = (Button) view.findViewById(R2.Id.dw_freehand_red);
		fontSizeButtons[10] = (Button) view.findViewById(R2.Id.dw_freehand_lime);
		fontSizeButtons[11] = (Button) view.findViewById(R2.Id.dw_freehand_yellow);
		fontSizeButtons[12] = (Button) view.findViewById(R2.Id.dw_freehand_blue);
		fontSizeButtons[13] = (Button) view.findViewById(R2.Id.dw_freehand_magenta);
		fontSizeButtons[14] = (Button) view.findViewById(R2.Id.dw_freehand_aqua);
		fontSizeButtons[15] = (Button) view.findViewById(R2.Id.dw_freehand_white);

		fontSizeIcons[0] = (ImageView) view.findViewById(R2.Id.dw_freehand_blackv);
		fontSizeIcons[1] = (ImageView) view.findViewById(R2.Id.dw_freehand_maroonv);
		fontSizeIcons[2] = (ImageView) view.findViewById(R2.Id.dw_freehand_greenv);
		fontSizeIcons[3] = (ImageView) view.findViewById(R2.Id.dw_freehand_olivev);
		fontSizeIcons[4] = (ImageView) view.findViewById(R2.Id.dw_freehand_navyv);
		fontSizeIcons[5] = (ImageView) view.findViewById(R2.Id.dw_freehand_purplev);
		fontSizeIcons[6] = (ImageView) view.findViewById(R2.Id.dw_freehand_tealv);
		fontSizeIcons[7] = (ImageView) view.findViewById(R2.Id.dw_freehand_greyv);
		fontSizeIcons[8] = (ImageView) view.findViewById(R2.Id.dw_freehand_silverv);
		fontSizeIcons[9] = (ImageView) view.findViewById(R2.Id.dw_freehand_redv);
		fontSizeIcons[10] = (ImageView) view.findViewById(R2.Id.dw_freehand_limev);
		fontSizeIcons[11] = (ImageView) view.findViewById(R2.Id.dw_freehand_yellowv);
		fontSizeIcons[12] = (ImageView) view.findViewById(R2.Id.dw_freehand_bluev);
		fontSizeIcons[13] = (ImageView) view.findViewById(R2.Id.dw_freehand_magentav);
		fontSizeIcons[14] = (ImageView) view.findViewById(R2.Id.dw_freehand_aquav);
		fontSizeIcons[15] = (ImageView) view.findViewById(R2.Id.dw_freehand_whitev);

		return fontSizeButtons;
	}

	/**
	 * Eight entries, indexed like DW_ANNO_COLORS. The icon array must follow the same order as the
	 * buttons.
	 */
	private Button[] bindAnnoColorViews(View view) {

		colorButtons = new Button[8];
		colorIcons = new ImageView[8];

		colorButtons[0] = (Button) view.findViewById(R2.Id.dw_annocolor_1);
		colorButtons[1] = (Button) view.findViewById(R2.Id.dw_annocolor_2);
		colorButtons[2] = (Button) view.findViewById(R2.Id.dw_annocolor_3);
		colorButtons[3] = (Button) view.findViewById(R2.Id.dw_annocolor_4);
		colorButtons[4] = (Button) view.findViewById(R2.Id.dw_annocolor_5);
		colorButtons[5] = (Button) view.findViewById(R2.Id.dw_annocolor_6);
		colorButtons[6] = (Button) view.findViewById(R2.Id.dw_annocolor_7);
		colorButtons[7] = (Button) view.findViewById(R2.Id.dw_annocolor_8);

		colorIcons[0] = (ImageView) view.findViewById(R2.Id.dw_annocolor_1v);
		colorIcons[1] = (ImageView) view.findViewById(R2.Id.dw_annocolor_2v);
		colorIcons[2] = (ImageView) view.findViewById(R2.Id.dw_annocolor_3v);
		colorIcons[3] = (ImageView) view.findViewById(R2.Id.dw_annocolor_4v);
		colorIcons[4] = (ImageView) view.findViewById(R2.Id.dw_annocolor_5v);
		colorIcons[5] = (ImageView) view.findViewById(R2.Id.dw_annocolor_6v);
		colorIcons[6] = (ImageView) view.findViewById(R2.Id.dw_annocolor_7v);
		colorIcons[7] = (ImageView) view.findViewById(R2.Id.dw_annocolor_8v);

		return colorButtons;
	}

	/**
	 * Fills the text color palette arrays. Index order must match DW_COLORS, as
	 * setupAnnoFontColorPanel relies on it.
	 */
	private Button[] bindAnnoFontColorViews(View view) {
		transparencyButtons = new Button[16];
		transparencyIcons = new ImageView[16];

		transparencyButtons[0] = (Button) view.findViewById(R2.Id.dw_font_black);
		transparencyButtons[1] = (Button) view.findViewById(R2.Id.dw_font_maroon);
		transparencyButtons[2] = (Button) view.findViewById(R2.Id.dw_font_green);
		transparencyButtons[3] = (Button) view.findViewById(R2.Id.dw_font_olive);
		transparencyButtons[4] = (Button) view.findViewById(R2.Id.dw_font_navy);
		transparencyButtons[5] = (Button) view.findViewById(R2.Id.dw_font_purple);
		transparencyButtons[6] = (Button) view.findViewById(R2.Id.dw_font_teal);
		transparencyButtons[7] = (Button) view.findViewById(R2.Id.dw_font_grey);
		transparencyButtons[8] = (Button) view.findViewById(R2.Id.dw_font_silver);
		transparencyButtons[9] = (Button) view.findViewById(R2.Id.dw_font_red);
		transparencyButtons[10]= (Button) view.findViewById(R2.Id.dw_font_lime);
		transparencyButtons[11] = (Button) view.findViewById(R2.Id.dw_font_yellow);
		transparencyButtons[12] = (Button) view.findViewById(R2.Id.dw_font_blue);
		transparencyButtons[13] = (Button) view.findViewById(R2.Id.dw_font_magenta);
		transparencyButtons[14] = (Button) view.findViewById(R2.Id.dw_font_aqua);
		transparencyButtons[15] = (Button) view.findViewById(R2.Id.dw_font_white);

		transparencyIcons[0] = (ImageView) view.findViewById(R2.Id.dw_font_blackv);
		transparencyIcons[1] = (ImageView) view.findViewById(R2.Id.dw_font_maroonv);
		transparencyIcons[2] = (ImageView) view.findViewById(R2.Id.dw_font_greenv);
		transparencyIcons[3] = (ImageView) view.findViewById(R2.Id.dw_font_olivev);
		transparencyIcons[4] = (ImageView) view.findViewById(R2.Id.dw_font_navyv);
		transparencyIcons[5] = (ImageView) view.findViewById(R2.Id.dw_font_purplev);
		transparencyIcons[6] = (ImageView) view.findViewById(R2.Id.dw_font_tealv);
		transparencyIcons[7] = (ImageView) view.findViewById(R2.Id.dw_font_greyv);
		transparencyIcons[8] = (ImageView) view.findViewById(R2.Id.dw_font_silverv);
		transparencyIcons[9] = (ImageView) view.findViewById(R2.Id.dw_font_redv);
		transparencyIcons[10]= (ImageView) view.findViewById(R2.Id.dw_font_limev);
		transparencyIcons[11] = (ImageView) view.findViewById(R2.Id.dw_font_yellowv);
		transparencyIcons[12] = (ImageView) view.findViewById(R2.Id.dw_font_bluev);
		transparencyIcons[13] = (ImageView) view.findViewById(R2.Id.dw_font_magentav);
		transparencyIcons[14] = (ImageView) view.findViewById(R2.Id.dw_font_aquav);
		transparencyIcons[15] = (ImageView) view.findViewById(R2.Id.dw_font_whitev);

		return transparencyButtons;
	}

	/**
	 * 配置したビューからPopupPanelを構築する
	 *
	 * @param view ポップアップビューの中身
	 * @param isFocusable フォーカス設定
	 * @return PopupPanel
	 */
	private PopupPanel createPopup(View view, boolean isFocusable) {
		// Both dimensions wrap the content, so the popup's size comes from the sub-view sizes that
		// createPopupPanel or showLoginAnnoPopup set beforehand. screenRect is passed through to
		// the PopupPanel.
		PopupPanel pop =
				new PopupPanel(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						screenRect, isFocusable);
		pop.setBackgroundDrawable(toolBarLayout.getResources().getDrawable(R2.Drawable2.dw_popup_item_select_window));
		// Applies the background change to a popup that has already been built.
		pop.update();
		return pop;
	}

	/**
	 * Builds the small delete menu for a registered annotation. It is inflated with the context of
	 * pageThumbViews[0], so initPageViews must already have filled that array, as
	 * showLoginAnnoPopup does before calling this.
	 */
	private PopupWindow createOperationPopup(final int x, final int y, final boolean isFocusable) {

		LayoutInflater inflater = LayoutInflater.from(pageThumbViews[0].getContext());
		LinearLayout operationslayout = (LinearLayout) inflater.inflate(R2.Layout.dw_operationslayout, null);
		LinearLayout deleteLayout = (LinearLayout) inflater.inflate(R2.Layout.dw_delete_operation, null);
		operationslayout.addView(deleteLayout);
		// Before the confirmation dialog opens, the delete menu, its arrow and the picker are all
		// closed. The stored x, y and focus flag are kept so the dialog can reopen the picker.
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (operationPopup != null) {
					operationPopup.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (loginAnnoPopup != null) {
					loginAnnoPopup.dismiss();
				}

				showDeleteLoginAnnoDialog(x, y, isFocusable);
			}
		});

		// Width is popupArrowWidth and height is popupWidth. The long-press handler uses the same
		// two values to place this window above its arrow.
		PopupWindow pop = new PopupWindow(operationslayout, popupArrowWidth, popupWidth, isFocusable);
		pop.setOutsideTouchable(true);
		// Setting a background together with outside-touchable lets a tap outside the window close
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		return pop;
	}

	/**
	 * Reports whether any of the seven palette or picker popups is showing. The delete menu and
	 * its arrow are not checked.
	 */
	public boolean showFreeHandToolBar() {
		return (freeHandSizePopup != null && freeHandSizePopup.isShowing())
				|| (freeHandColorPopup != null && freeHandColorPopup.isShowing())
				|| (annoFontColorPopup != null && annoFontColorPopup.isShowing())
				|| (toolBarController != null && toolBarController.isShowing())
				|| (annoColorPopup != null && annoColorPopup.isShowing())
				|| (transparentPopup != null && transparentPopup.isShowing())
				|| (loginAnnoPopup != null && loginAnnoPopup.isShowing()
				);
	}

	/**
	 * If the freehand size popup is open, it is closed and built again through the button's own
	 * click, which recomputes its anchor and size. If it is closed, nothing happens.
	 */
	public void showAnnoToolBar() {
		if (freeHandSizePopup != null && freeHandSizePopup.isShowing()) {
			freeHandSizePopup.dismiss();
				LinearLayout freeHandSizeBtn = (LinearLayout) toolBarLayout
						.findViewById(R2.Id.dw_freehandSizeBtnLayout);
				freeHandSizeBtn.performClick();
		}
	}

	/**
	 * Same rebuild pattern for the transparency popup, using its ImageButton.
	 */
	public void showOtherAnnoToolBar () {
		if (transparentPopup != null && transparentPopup.isShowing()) {
			transparentPopup.dismiss();
				ImageButton isTransparentBtn = (ImageButton) toolBarLayout.
						findViewById(R2.Id.dw_transparentBtn);
				isTransparentBtn.performClick();
			}
	}

	/**
	 * Same rebuild pattern for the freehand color popup.
	 */
	public void showLoginAnnoToolBar () {
		if (freeHandColorPopup != null && freeHandColorPopup.isShowing()) {
			freeHandColorPopup.dismiss();
			LinearLayout freeHandColorBtn = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freehandColorBtnLayout);
			freeHandColorBtn.performClick();
		}
	}

	/**
	 * Same rebuild pattern for the text color popup.
	 */
	public void slideToFreeHand() {
		if (annoFontColorPopup != null && annoFontColorPopup.isShowing()) {
			annoFontColorPopup.dismiss();
			LinearLayout anoFontColorBtn = (LinearLayout) toolBarLayout
					.findViewById(R2.Id.dw_anoFontColorBtnLayout);
			anoFontColorBtn.performClick();
		}
	}

	/**
	 * Same rebuild pattern for the font size popup, which is held in toolBarController.
	 */
	public void slideToAnno () {
		if (toolBarController != null && toolBarController.isShowing()) {
			toolBarController.dismiss();
			LinearLayout anoSizeBtn = (LinearLayout) toolBarLayout
					.findViewById(R2.Id.dw_anoSizeBtnLayout);
			anoSizeBtn.performClick();
		}
	}

	/**
	 * Same rebuild pattern for the fill color popup.
	 */
	public void slideToOtherAnno () {
		if (annoColorPopup != null && annoColorPopup.isShowing()) {
			annoColorPopup.dismiss();
			LinearLayout anoColorBtn = (LinearLayout) toolBarLayout
					.findViewById(R2.Id.dw_anoColorBtnLayout);
			anoColorBtn.performClick();
		}
	}

	/**
	 * Closes every popup this toolbar owns and returns true if at least one was open.
	 */
	@Override
	public boolean dismissEditor() {
		return showPathErrorDialog();
	}

	/**
	 * Checks all nine windows, including the delete menu and its arrow, and dismisses each one
	 * that is showing. The result is true if any of them was visible.
	 */
	private boolean showPathErrorDialog() {
		boolean hidePopupWindow = false;
		if (freeHandSizePopup != null && freeHandSizePopup.isShowing()) {
			hidePopupWindow = true;
			freeHandSizePopup.dismiss();
		}
		if (freeHandColorPopup != null && freeHandColorPopup.isShowing()) {
			hidePopupWindow = true;
			freeHandColorPopup.dismiss();
		}
		if (transparentPopup != null && transparentPopup.isShowing()) {
			hidePopupWindow = true;
			transparentPopup.dismiss();
		}
		if (annoFontColorPopup != null && annoFontColorPopup.isShowing()) {
			hidePopupWindow = true;
			annoFontColorPopup.dismiss();
		}
		if (toolBarController != null && toolBarController.isShowing()) {
			hidePopupWindow = true;
			toolBarController.dismiss();
		}
		if (annoColorPopup != null && annoColorPopup.isShowing()) {
			hidePopupWindow = true;
			annoColorPopup.dismiss();
		}
		if (loginAnnoPopup != null && loginAnnoPopup.isShowing()) {
			hidePopupWindow = true;
			loginAnnoPopup.dismiss();
		}
		if (operationPopup != null && operationPopup.isShowing()) {
			hidePopupWindow = true;
			operationPopup.dismiss();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			hidePopupWindow = true;
			popupWindow.dismiss();
		}
		return hidePopupWindow;
	}

	/**
	 * Shows a modal wait dialog, polls on a worker thread until the page has finished rendering,
	 * loads the registered-annotation bitmaps, then builds and shows the picker on the UI thread.
	 * Callers set loginAnnoActive first. It is cleared when the picker is dismissed or when
	 * loading fails.
	 */
	@Override
	public final void showLoginAnnoPopup(final View v, final int x, final int y, final boolean isFocusable) {

		final View viewTarget = v;

		// 無効操作を防ぐために、バックグラウンド待ち用のダイアログを表示する
		final ProgressDialog initSelLoginAnnoDialog = new ProgressDialog(context2);
		// The dialog cannot be cancelled, which keeps the user from tapping the toolbar while
		// bitmaps load.
		initSelLoginAnnoDialog.setMessage(((Activity) context2).getString(R2.String.DW_WAIT_DIALOG_MSG));
		// キャンセル禁止
		initSelLoginAnnoDialog.setCancelable(false);
		// Swallows the search key and repeats of a held menu key. All other keys are passed on.
		initSelLoginAnnoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 検索キーとメニューキーの長押しでの操作は無視する
				if(keyCode == KeyEvent.KEYCODE_SEARCH
						|| (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0)) {
					return true;
				}
				return false;
			}
		});
		initSelLoginAnnoDialog.show();
		// 描画完了後にログインアノテーションの選択ポップアップを構築する
		final Handler handler = new Handler() {

			// The Handler is created with no Looper argument, so it runs on the thread that called
			// showLoginAnnoPopup. Every view built below is therefore created on that thread, not
			// on the worker thread.
			@Override
			public void handleMessage(Message msg) {
				// ポップアップウィンドウのRootビュー
				View view;
				int loginAnnoWidth;
				float density = context2.getResources().getDisplayMetrics().density;
				// The 510dp base width is converted to pixels and rounded. The height keeps the
				// 510:60 ratio. Example: density 2 gives 1020px wide and 120px high.
				int width = (int)(LOGIN_ANNO_POPUP_WIDTH * density + ROUNDING_OFFSET);
				//画像サイズに合せてホスト幅・高さを作成
				int loginAnnoTempHeight = (int) (width * LOGIN_ANNO_POPUP_HEIGHT / LOGIN_ANNO_POPUP_WIDTH);
				//画面サイズを判断し、ホスト高さを取得する
				int[] totalHeightAndLocationY = computePopupHeightAndY(y, 2 * loginAnnoTempHeight, 2 * LOGIN_ANNO_POPUP_HEIGHT);
				// The picker has two rows, so twice the row height goes into the screen check and
				// the result is split back. Example: 240px total gives 120px per row.
				int loginAnnoHeight = totalHeightAndLocationY[0]/2;
				// The over-screen test uses the saved width under registeredAnnoPopWidth, adjusted
				// for screen size, against the display width.
				boolean isOverScreen = isPopupOverScreen(R2.Layout.dw_loginanno_popupwindow,
						LOGIN_ANNO_POPUP_WIDTH, "registeredAnnoPopWidth");
				// The over-screen layout has three more rows and three more selectors, and all of
				// them get the row height. The width computed here is not applied, because
				// setLayoutSize skips the width when isOverScreen is true.
				if (isOverScreen) {
					view = ((Activity)context2).getLayoutInflater()
							.inflate(R2.Layout.dw_loginanno_popupwindow_over_screen, null);
					WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
					// Screen width minus a rounded 10dp border on each side. Example: 1080px wide
					// at density 2 gives 1080 − 40 = 1040.
					loginAnnoWidth = wm.getDefaultDisplay().getWidth() - (int)(
							2 * BORDER_SIZE_DP * density + ROUNDING_OFFSET);

					// 画像サイズに合わせてホスト幅・高さを取得する

					LinearLayout loginViewParent3 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_view3);
					setLayoutSize(loginViewParent3.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

					LinearLayout loginViewParent4 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_view4);
					setLayoutSize(loginViewParent4.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

					LinearLayout loginViewParent5 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_view5);
					setLayoutSize(loginViewParent5.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

					LinearLayout loginSelectorParent3 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_selector3);
					setLayoutSize(loginSelectorParent3.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

					LinearLayout loginSelectorParent4 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_selector4);
					setLayoutSize(loginSelectorParent4.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

					LinearLayout loginSelectorParent5 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_selector5);
					setLayoutSize(loginSelectorParent5.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);
				} else {
					view = ((Activity) context2).getLayoutInflater().inflate(R2.Layout.dw_loginanno_popupwindow, null);
					// The width follows the row height at 510:60. Example: height 120 gives
					// 120*510/60 = 1020.
					loginAnnoWidth = loginAnnoHeight * LOGIN_ANNO_POPUP_WIDTH / LOGIN_ANNO_POPUP_HEIGHT;
				}
				// ログインアノテーションのホストを設定する

				LinearLayout parentLayout1 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_view1);
				// The two base rows and their two selectors are sized the same way in both
				// layouts.
				setLayoutSize(parentLayout1.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

				LinearLayout parentLayout2 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_view2);
				setLayoutSize(parentLayout2.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

				LinearLayout parentLayout6 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_selector1);
				setLayoutSize(parentLayout6.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

				LinearLayout parentLayout7 = (LinearLayout) view.findViewById(R2.Id.dw_login_parent_selector2);
				setLayoutSize(parentLayout7.getLayoutParams(), loginAnnoWidth, loginAnnoHeight, isOverScreen);

				//サムネイル枠設定
				initPageViews(view);

				// Assumes pageThumbViews and pageMarkViews, filled by initPageViews, have at
				// least as many entries as loginAnnoBitmaps.
				for (int i = 0; i < loginAnnoBitmaps.length; i++) {
					final int index = i;
					final ImageView borderIv = pageMarkViews[i];
					// A tap selects the thumbnail. It closes the picker and any open delete menu,
					// hides every frame, shows this one, and saves its index under LoginAnnoIndex.
					pageThumbViews[i] .setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginAnnoPopup.dismiss();
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							if (operationPopup != null && operationPopup.isShowing()) {
								operationPopup.dismiss();
							}

							// Only the first loginAnnoBitmaps.length frames are hidden. Any extra
							// page mark views are left as they are.
							for (int j = 0; j < loginAnnoBitmaps.length; j++) {
								pageMarkViews[j] .setVisibility(View.INVISIBLE);
							}
							borderIv.setVisibility(View.VISIBLE);
							PreferenceHelper.put(context2, "LoginAnnoIndex", index);
						}
					});

					// A long press shows this thumbnail's frame, then opens the arrow and the
					// delete menu above it. It also saves the index, which the delete dialog reads
					// later.
					pageThumbViews[i] .setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							//各サムネイルの枠は一律表示しないにする
							for (int j = 0; j < loginAnnoBitmaps.length; j++) {
								pageMarkViews[j] .setVisibility(View.INVISIBLE);
							}
							//選択されたサムネイルの枠を表示する
							borderIv.setVisibility(View.VISIBLE);

							// The screen position is read when the long press happens, so the
							// popups follow the thumbnail's current place on screen.
							final int[] location = new int[2];
							pageThumbViews[index].getLocationOnScreen(location);
							final int xOffset = location[0];
							final int yOffset = location[1];

							// When the picker was opened from the label, the menu anchors on it at
							// once. Otherwise both windows are shown after a 500 ms delay and
							// anchored to the label, which is looked up again through the
							// Activity.
							if (viewTarget == loginAnnoLabel) {
								popupWindow.showAtLocation(viewTarget, Gravity.NO_GRAVITY,
										xOffset + (pageThumbViews[0].getWidth() - popupHeight) / 2,
										yOffset - popupArrowHeight);
								operationPopup.showAtLocation(viewTarget, Gravity.NO_GRAVITY,
										xOffset + (pageThumbViews[0].getWidth() - popupArrowWidth) / 2,
										yOffset - popupWidth - popupArrowHeight);

								PreferenceHelper.put(context2, "LoginAnnoIndex", index);
							} else {
								// Inside this runnable, v is a local TextView that hides the click
								// parameter of the same name.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										TextView v = (TextView) ((Activity) context2).
												findViewById(R2.Id.dw_loginAnnoTextView);
										popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
												xOffset + (pageThumbViews[0].getWidth() - popupHeight) / 2,
												yOffset - popupArrowHeight);
										operationPopup.showAtLocation(v, Gravity.NO_GRAVITY,
												xOffset + (pageThumbViews[0].getWidth() - popupArrowWidth) / 2,
												yOffset - popupWidth - popupArrowHeight);

										PreferenceHelper.put(context2, "LoginAnnoIndex", index);
									}
								}, 500);
							}
							// Returning true consumes the long press, so no plain click fires
							// after it.
							return true;
						}
					});
				}
				// The delete menu is built once per picker build and records the adjusted y for
				// reopening after a delete.
				operationPopup = createOperationPopup(x, totalHeightAndLocationY[1], isFocusable);
				// The arrow and the delete menu close each other. Closing either one closes the
				// pair.
				operationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

				// createArrowPopup is inherited, and its result goes into the shared popupWindow
				// field that the handlers above use.
				popupWindow = createArrowPopup(isFocusable);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (operationPopup != null) {
							operationPopup.dismiss();
						}
					}
				});

				// ポップアップを生成する
				loginAnnoPopup = createPopup(view, isFocusable);
				// When the picker closes, highlights are cleared and loginAnnoActive is reset so
				// it can open again. The bitmaps are released through recycleLoginAnnoBitmaps, so
				// the picker cannot be shown again without rebuilding.
				loginAnnoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						slideToLoginAnno();
						loginAnnoActive = false;
						recycleLoginAnnoBitmaps();
					}
				});


				// ポップアップを表示する
				if (v == loginAnnoLabel) {
					// Highlight and show use the label that opened the picker, at the y that
					// computePopupHeightAndY adjusted.
					highlightView(v);
					loginAnnoPopup.show(v, totalHeightAndLocationY[1]);
				} else {
					// When another view opened the picker, the label is found through the Activity
					// after a 500 ms delay and used as the anchor.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							View v = (TextView) ((Activity) context2)
									.findViewById(R2.Id.dw_loginAnnoTextView);
							highlightView(v);
							loginAnnoPopup.show(v, totalHeightAndLocationY[1]);
						}
					}, 500);
				}
				// The wait dialog is dismissed as soon as the popup is scheduled, even if it
				// appears 500 ms later.
				initSelLoginAnnoDialog.dismiss();
				loginAnnoFull = false;
				super.handleMessage(msg);
			}
		};

		// バックグラウンドで待ち受ける

		new Thread() {
			// Polls every 500 ms until pageView reports that every tile is rendered. Only then
			// does it load the bitmaps, once, and either post message 0 or reset the flags. It
			// sleeps once more after finishing before the loop ends.
			public void run() {
				boolean isAllDrawOver = false;
				while (!isAllDrawOver) {
					if (pageView.isAllTilesRendered()) {
						// Loading runs on this worker thread, so the UI thread stays free while
						// the bitmaps are read.
						final Boolean isGetBitmapSuccessed = loadLoginAnnoBitmaps();
						if (isGetBitmapSuccessed) {
							handler.sendEmptyMessage(0);
						} else {
							// On failure no picker is built, so loginAnnoActive is cleared here;
							// otherwise it would block showLoginAnnoSelectPopup from opening it
							// again.
							loginAnnoActive = false;
							initSelLoginAnnoDialog.dismiss();
							loginAnnoFull = false;
						}
						isAllDrawOver = true;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Asks the user to confirm deleting the registered annotation whose index was last saved under
	 * LoginAnnoIndex. Yes deletes it and reopens the picker if any remain. No or Back reopens the
	 * picker unchanged.
	 */
	private void showDeleteLoginAnnoDialog(final int x, final int y, final boolean isFocusable) {
		AlertDialog dialog = new HashedAlertDialogBuilder(context2)
				.setTitle(R2.String.DW_LOGIN_ANNO_NOTICE)
				.setMessage(context2.getResources().getString(R2.String.DW_MSG_DELETE_LOGIN_ANNO))
				.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {
					// The default index 0 is used when nothing was saved. After deleting, the list
					// is read again to count what remains.
					public void onClick(DialogInterface dialog, int which) {
						try {
							//選択中のログインアノテーションのインデックス
							Integer i = PreferenceHelper.getInt(
									context2,
									"LoginAnnoIndex",
									0);
							DocumentRenderer.getInstance().
									deleteLoginAnnotation2(i, loginAnnoPath);
							Annotation[] annotation = null;
							// If reading the list again fails, the register button and label are
							// disabled. annotation stays null, so the count becomes 0.
							try{
								annotation = (Annotation[]) DocumentRenderer.getInstance().
										getAllLoginAnnotations(loginAnnoPath);
							} catch (JNIException e) {
								loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
								loginAnnoButton.setEnabled(false);
								loginAnnoLabel.setEnabled(false);
								loginAnnoLabel.setTextColor(Color.GRAY);
							}
							// Example: deleting one of three entries gives count 2, and the picker
							// reopens. Deleting the last entry gives 0, and the controls are
							// disabled.
							final int count = (annotation == null) ? 0 : annotation.length;
							// The count goes to annoCountListener on a new thread, so the dialog
							// callback does not wait for it.
							if (annoCountListener != null) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										annoCountListener.onProgress(count);
									}
								}).start();
							}
							if (count == 0) {
								loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
								loginAnnoButton.setEnabled(false);
								loginAnnoLabel.setEnabled(false);
								loginAnnoLabel.setTextColor(Color.GRAY);
							} else {
								// The picker is reopened anchored to loginAnnoButton, so
								// showLoginAnnoPopup takes its delayed path and anchors on the
								// label.
								showLoginAnnoPopup(loginAnnoButton, x, y, isFocusable);
							}
						} catch (JNIException e) {
							// A failure in the delete call skips the count update and does not
							// reopen the picker.
							Log.e("IOException", e.getMessage());
						}
						// Runs whether or not the delete succeeded, so the next picker starts with
						// index 0 selected.
						PreferenceHelper.put(context2, "LoginAnnoIndex", 0);
					}
				})
				.setNegativeButton(R2.String.DW_BUTTON_TITLE_NO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showLoginAnnoPopup(loginAnnoButton, x, y, isFocusable);
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the key-up of Back is handled. It closes the dialog and reopens the
						// picker, and the key-down is left to the dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							dialog.dismiss();
							showLoginAnnoPopup(loginAnnoButton, x, y, isFocusable);
							return true;
						}
						return false;
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * Private preferences named dwUiSetting. The saved popup widths are read from here by key.
	 */
	private SharedPreferences getPreferences() {
		return context2.
				getSharedPreferences("dwUiSetting",
						Context.MODE_PRIVATE);
	}

	/**
	 * Converts a width in dp to pixels and keeps it within limits. If half the width plus the
	 * border is wider than the screen, it is cut to twice the screen width minus the border. It
	 * never goes below the default width. Example: density 2, saved 320dp, screen 1080px → 640px,
	 * which is kept.
	 */
	private int adjustWidthToScreen(int oldWidth, int defaultWidth) {

		WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
		int deviceWidth = wm.getDefaultDisplay().getWidth();

		float density = context2.getResources().getDisplayMetrics().density;
		int borderSize = (int)(BORDER_SIZE_DP * density + ROUNDING_OFFSET);
		int width = (int)(oldWidth * density + ROUNDING_OFFSET);
		// Example of the cut: density 3, saved 800dp → 2400px. 1200 + 30 > 1080, so the width
		// becomes (1080 − 30) × 2 = 2100.
		if (width/2 + borderSize > deviceWidth) {
			width = (deviceWidth - borderSize) * 2;
		}
		// This minimum is checked after the cut, so the default width wins even if it goes past
		// the screen.
		if (defaultWidth * density > width) {
			width = (int)(defaultWidth * density + ROUNDING_OFFSET);
		}
		return width;
	}

	private int computeCenteredX(int centerLocationX, int width) {
		float density = context2.getResources().getDisplayMetrics().density;
		int borderSize = (int)(BORDER_SIZE_DP * density + ROUNDING_OFFSET);
		int locationX = (centerLocationX - (int)(borderSize + width / 2.0 + ROUNDING_OFFSET));
		return locationX;
	}

	/**
	 * Returns {height, y}. The height is reduced to what fits between y and the bottom of the
	 * screen, allowing for a 40dp margin and the status bar height from the visible frame. If even
	 * that is below the minimum, the minimum is used and y moves up so the popup still fits.
	 */
	private int[] computePopupHeightAndY(int y, int oldHeight, int defaultHeight) {

		WindowManager wm = (WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
		int popHeight = oldHeight;
		int deviceHeight = wm.getDefaultDisplay().getHeight();

		float density = context2.getResources().getDisplayMetrics().density;
		Rect visibleRect = new Rect();
		((Activity)context2).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		// The visible frame's top edge is taken as the status bar height.
		int notifybarHeight = visibleRect.top;
		// Example: screen 1920, y 1000, density 2, bar 50 → 1920 − 1000 − 80 − 50 = 790px
		// available.
		int canShowHeight = (int)(deviceHeight - y - MARGIN_DP * density - notifybarHeight);

		int showLocationY = y;
		// A popup that already fits keeps its height and y.
		if (oldHeight > canShowHeight) {
			popHeight = canShowHeight;
			// Example: 60px available but a 40dp minimum at density 2 → height 80, and y becomes
			// 1920 − 80 − 80 − 50 = 1710.
			if (popHeight < defaultHeight * density) {
				popHeight = (int)(defaultHeight * density);
				showLocationY = (int)
						(deviceHeight - popHeight - MARGIN_DP * density - notifybarHeight);
			}
		}

		return new int[] {popHeight, showLocationY};
	}

	/**
	 * Only in edit mode. Closes the other freehand popups, then toggles this one. It returns true
	 * only when a new popup was built, which tells the caller to highlight the button.
	 */
	private boolean showFreeHandColorPopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (freeHandSizePopup != null && freeHandSizePopup.isShowing()) {
				freeHandSizePopup.dismiss();
			}
			if (transparentPopup != null && transparentPopup.isShowing()) {
				transparentPopup.dismiss();
			}
			// A second tap on the button closes the popup and returns false, so the button stays
			// unhighlighted.
			if (freeHandColorPopup != null && freeHandColorPopup.isShowing()) {
				freeHandColorPopup.dismiss();
			} else {
				View freehandColorBtnLayout = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freehandColorBtnLayout);
				Object[] objs;
				// The over-screen layout has three rows to size, and the normal layout has two.
				if (isPopupOverScreen(R2.Layout.dw_freehandcolor_popwindow,
						FREEHAND_COLOR_POPUP_WIDTH, "freehandColorPopWidth")) {
					objs = createPopupPanel(y, isFocusable,
							true, freehandColorBtnLayout, freeHandColorPopup,
							FREEHAND_COLOR_POPUP_WIDTH, COLOR_POPUP_MIN_HEIGHT,
							"freehandColorPopWidth", R2.Layout.dw_freehandcolor_popwindow_over_screen,
							R2.Id.dw_freehand_color_parent1, R2.Id.dw_freehand_color_parent2,
							R2.Id.dw_freehand_color_parent3);
				} else {
					objs = createPopupPanel(y, isFocusable,
							false, freehandColorBtnLayout, freeHandColorPopup,
							FREEHAND_COLOR_POPUP_WIDTH, COLOR_POPUP_MIN_HEIGHT,
							"freehandColorPopWidth", R2.Layout.dw_freehandcolor_popwindow,
							R2.Id.dw_freehand_color_parent1, R2.Id.dw_freehand_color_parent2);
				}
				// createPopupPanel returns the inflated view and the new popup, in that order. The
				// popup is stored before setup so the button listeners close this instance.
				View view = (View) objs[0];
				freeHandColorPopup = (PopupPanel) objs[1];
				setupFreeHandColorPanel(freeHandColorPopup, view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same toggle pattern for the freehand size popup. The over-screen layout splits the palette
	 * into two sized rows, and the normal layout has one.
	 */
	private boolean showFreeHandSizePopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (freeHandColorPopup != null && freeHandColorPopup.isShowing()) {
				freeHandColorPopup.dismiss();
			}
			if (transparentPopup != null && transparentPopup.isShowing()) {
				transparentPopup.dismiss();
			}
			if (freeHandSizePopup != null && freeHandSizePopup.isShowing()) {
				freeHandSizePopup.dismiss();
			} else {
				View freeHandSizeBtn = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freehandSizeBtnLayout);
				Object[] objs;
				if (isPopupOverScreen(R2.Layout.dw_freehandsize_popwindow,
						FREEHAND_SIZE_POPUP_WIDTH_HD, "freehandSizePopWidth")) {
					objs = createPopupPanel(y, isFocusable,
							true, freeHandSizeBtn, freeHandSizePopup,
							FREEHAND_SIZE_POPUP_WIDTH_HD, FREEHAND_SIZE_POPUP_HEIGHT_MIN,
							"freehandSizePopWidth", R2.Layout.dw_freehandsize_popwindow_over_screen,
							R2.Id.dw_freehand_size_parent1, R2.Id.dw_freehand_size_parent2);
				} else {
					objs = createPopupPanel(y, isFocusable,
							false, freeHandSizeBtn, freeHandSizePopup,
							FREEHAND_SIZE_POPUP_WIDTH_HD, FREEHAND_SIZE_POPUP_HEIGHT_MIN,
							"freehandSizePopWidth", R2.Layout.dw_freehandsize_popwindow,
							R2.Id.dw_freehand_size_parent);
				}
				View view = (View) objs[0];
				freeHandSizePopup = (PopupPanel) objs[1];
				setupFreeHandSizePanel(freeHandSizePopup, view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same toggle pattern. The transparency popup has no over-screen layout and always uses a
	 * single sized row.
	 */
	private boolean showTransparentPopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (freeHandColorPopup != null && freeHandColorPopup.isShowing()) {
				freeHandColorPopup.dismiss();
			}
			if (freeHandSizePopup != null && freeHandSizePopup.isShowing()) {
				freeHandSizePopup.dismiss();
			}
			if (transparentPopup != null && transparentPopup.isShowing()) {
				transparentPopup.dismiss();
			} else {
				View isTransparentBtn = (ImageButton)
						toolBarLayout.findViewById(R2.Id.dw_transparentBtn);
				// The previous transparentPopup is passed in, but createPopupPanel builds a new
				// one every time.
				Object[] objs =
						createPopupPanel(y, isFocusable,
								false, isTransparentBtn, transparentPopup,
								FREEHAND_TRANSPARENT_POPUP_WIDTH_MIN, FREEHAND_TRANSPARENT_POPUP_HEIGHT_MIN,
								"freehandTransparentPopWidth", R2.Layout.dw_freehandtransparent_popwindow,
								R2.Id.dw_freehandtransparent_parent);
				View view = (View) objs[0];
				transparentPopup = (PopupPanel) objs[1];
				setupTransparentPanel(transparentPopup, view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same toggle pattern for fill color. It closes the text color and font size popups, which
	 * belong to the same group.
	 */
	private boolean showAnnoColorPopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (annoFontColorPopup != null && annoFontColorPopup.isShowing()) {
				annoFontColorPopup.dismiss();
			}
			if (toolBarController != null && toolBarController.isShowing()) {
				toolBarController.dismiss();
			}
			// The over-screen check uses ANNO_POPUP_WIDTH, while the sizing uses
			// ANNO_COLOR_POPUP_WIDTH. Both read the saved width under the same key.
			if (annoColorPopup != null && annoColorPopup.isShowing()) {
				annoColorPopup.dismiss();
			} else {
				Object[] objs;
				if (isPopupOverScreen(R2.Layout.dw_annocolor_popwindow,
						ANNO_POPUP_WIDTH, "notepadtextBgColorPopWidth")) {
					objs = createPopupPanel(y, isFocusable,
							true, colorButtonLayout, annoColorPopup,
							ANNO_COLOR_POPUP_WIDTH, ANNO_COLOR_POPUP_MIN_HEIGHT,
							"notepadtextBgColorPopWidth", R2.Layout.dw_annocolor_popwindow_over_screen,
							R2.Id.dw_annocolor_pop1, R2.Id.dw_annocolor_pop2);
				} else {
					objs = createPopupPanel(y, isFocusable,
							false, colorButtonLayout, annoColorPopup,
							ANNO_COLOR_POPUP_WIDTH, ANNO_COLOR_POPUP_MIN_HEIGHT,
							"notepadtextBgColorPopWidth", R2.Layout.dw_annocolor_popwindow,
							R2.Id.dw_annocolor_pop);
				}
				View view = (View) objs[0];
				annoColorPopup = (PopupPanel) objs[1];
				setupAnnoColorPanel(annoColorPopup, view);
				return true;
			}
		}
		return false;
	}

	private boolean showAnnoFontColorPopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (annoColorPopup != null && annoColorPopup.isShowing()) {
				annoColorPopup.dismiss();
			}
			if (toolBarController != null && toolBarController.isShowing()) {
				toolBarController.dismiss();
			}
			if (annoFontColorPopup != null && annoFontColorPopup.isShowing()) {
				annoFontColorPopup.dismiss();
			} else {
				Object[] objs;
				if (isPopupOverScreen(R2.Layout.dw_annofontcolor_popwindow,
						ANNO_FONT_POPUP_WIDTH, "notepadtextFontColorPopWidth")) {
					objs =
							createPopupPanel(y, isFocusable,
									true, fontColorButtonLayout, annoFontColorPopup,
									ANNO_FONT_POPUP_WIDTH, ANNO_FONT_POPUP_MIN_HEIGHT,
									"notepadtextFontColorPopWidth", R2.Layout.dw_annofontcolor_popwindow_over_screen,
									R2.Id.dw_annofontcolor_parent1, R2.Id.dw_annofontcolor_parent2,
									R2.Id.dw_annofontcolor_parent3);
				} else {
					objs =
							createPopupPanel(y, isFocusable,
									false, fontColorButtonLayout, annoFontColorPopup,
									ANNO_FONT_POPUP_WIDTH, ANNO_FONT_POPUP_MIN_HEIGHT,
									"notepadtextFontColorPopWidth", R2.Layout.dw_annofontcolor_popwindow,
									R2.Id.dw_annofontcolor_parent1, R2.Id.dw_annofontcolor_parent2);
				}
				View view = (View) objs[0];
				annoFontColorPopup = (PopupPanel) objs[1];
				setupAnnoFontColorPanel(annoFontColorPopup, view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same toggle pattern for the font size popup, which is held in toolBarController. It uses one
	 * layout with one row of height FONT_SIZE_POPUP_HEIGHT.
	 */
	private boolean showAnnoSizePopup(int x, int y, boolean isFocusable) {
		if (editMode) {
			if (annoColorPopup != null && annoColorPopup.isShowing()) {
				annoColorPopup.dismiss();
			}
			if (annoFontColorPopup != null && annoFontColorPopup.isShowing()) {
				annoFontColorPopup.dismiss();
			}
			if (toolBarController != null && toolBarController.isShowing()) {
				toolBarController.dismiss();
			} else {
				// Base width is ANNO_FONT_POPUP_WIDTH and the saved key is
				// notepadtextFontSizePopWidth, so a change to one of them changes how this popup
				// is sized.
				Object[] objs =
						createPopupPanel(y, isFocusable,
								false, sizeButtonLayout, toolBarController,
								ANNO_FONT_POPUP_WIDTH, FONT_SIZE_POPUP_HEIGHT,
								"notepadtextFontSizePopWidth", R2.Layout.dw_annofontsize_popwindow,
								R2.Id.dw_annofontsize_pop);
				View view = (View) objs[0];
				toolBarController = (PopupPanel) objs[1];
				setupAnnoFontSizePanel(view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens or closes the registered-annotation picker. While loginAnnoActive is true a load is
	 * already in progress or the picker is built, so further clicks return false and nothing is
	 * started.
	 */
	private boolean showLoginAnnoSelectPopup(int x, int y, boolean isFocusable) {
		if(editMode) {
			if (loginAnnoPopup != null && loginAnnoPopup.isShowing()) {
				loginAnnoPopup.dismiss();
				return false;
			} else {
				if (!loginAnnoActive) {
					loginAnnoFull = true;
					loginAnnoActive = true;
					// showLoginAnnoPopup returns at once and the picker appears later. True here
					// only means the load has started.
					showLoginAnnoPopup(loginAnnoLabel, x, y, isFocusable);
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The open methods run the same show paths as the toolbar clicks but make the popup focusable
	 * and ignore the result, so no button is highlighted.
	 */
	@Override
	void openFreeHandColor(int x, int y) {
		showFreeHandColorPopup(x, y, true);
	}

	@Override
	void openTransparent(int x, int y) {
		showTransparentPopup(x, y, true);
	}

	@Override
	void openFreeHandSize(int x, int y) {
		showFreeHandSizePopup(x, y, true);
	}

	@Override
	void openAnnoColor(int x, int y) {
		showAnnoColorPopup(x, y, true);
	}

	@Override
	void openAnnoFontColor(int x, int y) {
		showAnnoFontColorPopup(x, y, true);
	}

	@Override
	void openAnnoSize(int x, int y) {
		showAnnoSizePopup(x, y, true);
	}

	@Override
	void openLoginAnno(int x, int y) {
		showLoginAnnoSelectPopup(x, y, true);
	}

	/* 指定したViewからポップアップ表示位置を計算する */
	private int[] calcPopupAnchor(View v) {
		// The delete button's 41dp width counts only when the button is not GONE, because it then
		// shifts the other buttons.
		float density = context2.getResources().getDisplayMetrics().density;
		int deleteBtnWidth;
		if (View.GONE == deleteButton.getVisibility()) {
			deleteBtnWidth = 0;
		} else {
			deleteBtnWidth = (int) (DELETE_BUTTON_WIDTH_DP * density + 0.5f);
		}

		// location is the inherited field here; the local array is declared only further down.
		// Example: left 100, width 60, location[0] 0, delete button 82px → 100 + 30 + 0 + 82 =
		// 212.
		int x = (int) (v.getLeft() + v.getWidth() / 2.0 + location[0] + deleteBtnWidth + 0.5);
		// Uses the height cached in the constructor, minus the page view height and the inherited
		// location's y.
		int y = deviceHeight - pageView.getHeight() - location[1];


		int[] location = new int[] { x, y };
		return location;
	}

	/**
	 * 縦サイズ計算、レイアウト設定とPopupPanel構築を行います。
	 *
	 * @param y ポップアップの縦座標
	 * @param isFocusable フォーカス設定
	 * @param isOverScreen 画面の幅を超えたかどうかを示す
	 * @param targetView showAtOffsetを実行して配置するView
	 * @param pop PopupPanel
	 * @param defaultwidth ポップアップの標準幅(dp)
	 * @param defalutHeight ポップアップの標準高さ(dp)
	 * @param key SharedPreferencesから幅の保存された値を取得する際に利用
	 * @param viewId ビュー
	 * @param subViewId サイズを設定するサブビューのID
	 * @return View, PopupPanel
	 */
	private Object[] createPopupPanel(int y, boolean isFocusable, boolean isOverScreen, final View targetView,
									  PopupPanel pop, int defaultwidth, int defalutHeight, String key,
									  int viewId, int... subViewId) {

		// A new view and a new popup are built on every call. The pop argument is not used inside,
		// so callers must store the returned popup.
		View view = ((Activity)context2).getLayoutInflater().inflate(viewId, null);
		//デバイスごとの幅にチェック
		SharedPreferences preferences = getPreferences();
		// The saved dp width under key is used, or the default if none was saved, and then brought
		// within the screen limits.
		int width = preferences.getInt(key, defaultwidth);
		width = adjustWidthToScreen(width, defaultwidth);

		// Each sub-view id is one row, and the rows stack vertically.
		int count = subViewId.length;
		// The pixel height keeps the default aspect ratio. Example: default 320×40 and a width of
		// 640px give a row 80px high.
		int height = defalutHeight * width / defaultwidth;
		// The check uses the height of all rows together. The minimum passed is the default dp
		// height times the number of rows, and computePopupHeightAndY converts it with density.
		int[] totalHeightAndLocationY = computePopupHeightAndY(y, height * count, defalutHeight * count);
		// The rows share the allowed height equally, and integer division drops any remainder.
		height = totalHeightAndLocationY[0] / count;
		// The width is recalculated from the final row height, so a shortened popup narrows by the
		// same ratio. Example: rows cut to 60px give 320 × 60 / 40 = 480.
		width = defaultwidth * height / defalutHeight;

		// サブビューのサイズを設定する
		for (int i = 0; i < count; i++) {
			// Every id must refer to a LinearLayout inside the inflated view, because the cast and
			// getLayoutParams fail otherwise.
			LinearLayout subViewParent = (LinearLayout) view.findViewById(subViewId[i]);
			setLayoutSize(subViewParent.getLayoutParams(), width, height, isOverScreen);
		}

		// PopupPanelを生成して表示する
		PopupPanel k1 = createPopup(view, isFocusable);
		// Closing any palette clears every toolbar highlight, including the one set by the button
		// that opened it.
		k1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				slideToLoginAnno();
			}
		});
		// The popup is shown before it is returned, so the setup methods wire listeners on a popup
		// that is already visible.
		k1.show(targetView, totalHeightAndLocationY[1]);
		return new Object[] {view, k1};
	}

	/**
	 * ポップアップの幅がデバイスの幅を超えたかどうか判断する
	 *
	 * @param id   ポップアップビュー
	 * @param defaultwidth  ポップアップの標準幅(dp)
	 * @param key  SharedPreferencesから幅の保存された値を取得する際に利用
	 *
	 * @return        True: 幅がデバイスの幅を超えた
	 *                False： 幅がデバイスの幅を超えていない
	 */
	private boolean isPopupOverScreen(int id, int defaultwidth, String key) {
		// Uses the same saved width and screen adjustment as createPopupPanel. Example: density 3
		// and a 360dp width give 1080px, so on a 1080px screen this returns true.
		SharedPreferences preferences = getPreferences();
		int width = preferences.getInt(key, defaultwidth);
		width = adjustWidthToScreen(width, defaultwidth);
		Display display = ((Activity)context2).getWindowManager().getDefaultDisplay();
		// Equal counts as over the screen.
		return width >= display.getWidth();
	}

	/**
	 * ツールバーボタンの背景を透明に戻す
	 */
	protected void slideToLoginAnno() {
		// Each of the seven highlightable views is set to the transparent toolbar color. Any view
		// added to highlightView's callers must also be reset here, or its highlight will stay.
		colorToolBar.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		fontColorToolBar.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		sizeToolBar.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		colorButtonLayout.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		sizeButtonLayout.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		fontColorButtonLayout.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));
		loginAnnoLabel.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_alpha_00));

		// Redraw each reset view.
		colorToolBar.invalidate();
		fontColorToolBar.invalidate();
		sizeToolBar.invalidate();
		colorButtonLayout.invalidate();
		sizeButtonLayout.invalidate();
		fontColorButtonLayout.invalidate();
		loginAnnoLabel.invalidate();
	}

	/**
	 * Puts the toolbar background color on one view, marking the button whose popup is open.
	 * slideToLoginAnno removes it.
	 */
	protected void highlightView (View v) {
		v.setBackgroundColor(context2.getResources().getColor(R2.Color2.dw_actionbar_bg));
	}
}
