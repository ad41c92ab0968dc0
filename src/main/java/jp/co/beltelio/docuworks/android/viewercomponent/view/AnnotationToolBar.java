/*
 * Drives an annotation editing toolbar built on a ViewFlipper: the first page holds the mode
 * buttons, and the next page shows one of four sub-panels (freehand, note pad text, other
 * annotation or login annotation). The entry points startFreeHand, startTextAnnotation,
 * startPopupAnnotation and showAnnotationProperties flip forward and set currentState. The back
 * buttons, handleBack and the exitEditMode methods flip back and reset it to STATE_NONE, so each
 * forward flip has to be paired with one backward flip. Colors, sizes and transparency live in
 * shared fields seeded from PreferenceHelper, and they are pushed to a ToolBarListener and, on new
 * threads, to value listeners. Login annotations are read through DocumentRenderer from a file
 * under the app's files directory, and failures reach the user through a Handler-driven error
 * dialog or, in silent mode, an error callback. The constructor does not call initViews, so a
 * subclass has to call it before any button is used.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.IndexListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ProgressListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ValueListener;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Implements the seek bar listener so that the font size seek bars in subclass popups report here;
 * the chosen size is kept in annoFontSize and shared with the note pad settings.
 */
abstract class AnnotationToolBar implements SeekBar.OnSeekBarChangeListener {

    protected static final int DEFAULT_ICON_DP = 17;
    /**
     * Together with MIN_FONT_SIZE this bounds annoFontSize to 8..36 points; a seek bar progress p
     * maps to p + 8 points.
     */
    protected static final int MAX_FONT_SIZE = 36;

    /**
     * Preference keys under which the last chosen freehand and note pad settings persist between
     * sessions; KEY_SEEKBAR_DRAWABLE instead names a drawable held in GlobalPropertyStore.
     */
    protected static final String KEY_FREEHAND_COLOR = "freeHandColor";
    protected static final String KEY_FREEHAND_SIZE = "freeHandSize";
    protected static final String KEY_ANNO_COLOR = "annoColor";
    protected static final String KEY_ANNO_FONT_COLOR = "annoFontColor";
    protected static final String KEY_ANNO_FONT_SIZE = "annoFontSize";
    protected static final String KEY_IS_TRANSPARENT = "isTransparent";
    protected static final String KEY_SEEKBAR_DRAWABLE = "seekBarDrawable";
    protected static final int DEFAULT_PAGE_MARGIN = 20;
    /**
     * Login annotation thumbnails wider than this many pixels are scaled down in
     * loadLoginAnnoBitmaps.
     */
    protected static final int MAX_THUMBNAIL_WIDTH = 300;
    /**
     * State code held in currentState and sent to ToolBarListener.setCurrentState; STATE_NONE
     * means the flipper is on its first page.
     */
    private static final int STATE_NONE = 0;
    /**
     * Dp sizes that the constructor converts to pixels for the popup fields.
     */
    private static final int DEFAULT_TOOLBAR_HEIGHT_DP = 50;
    private static final int DEFAULT_ARROW_DP = 30;
    private static final int DEFAULT_FONT_ICON_DP = 17;
    protected static final int DEFAULT_POPUP_WIDTH_DP = 90;
    private static final int STATE_FREEHAND_NONE = 0;
    /**
     * States 1 to 4 mean the flipper shows its edit page with the freehand, note pad, other
     * annotation or login annotation panel.
     */
    private static final int STATE_FREEHAND = 1;
    private static final int STATE_ANNO = 2;
    private static final int STATE_OTHER_ANNO = 3;
    private static final int STATE_LOGIN_ANNO = 4;
    private static final int MAX_CHANNEL_VALUE = 255;
    private static final int ALPHA_OPAQUE = 255;
    /**
     * Masks and shift used by toOpaqueColor to pull the red and green channels out of an ARGB int;
     * the shift of 16 is applied to the red mask.
     */
    private static final int GREEN_MASK = 0x0000ff00;
    private static final int RED_MASK = 0x00ff0000;
    private static final int GREEN_SHIFT = 16;
    private static final int DEFAULT_FREEHAND_COLOR = 0xffff0000;
    private static final int DEFAULT_FREEHAND_SIZE = 7;
    private static final int DEFAULT_ANNO_COLOR = 0xffcdfad2;
    protected static final int DEFAULT_DELAY_MS = 500;
    protected static final int MIN_FONT_SIZE = 8;
    static final boolean DEBUG_ENABLED = true;
    protected static final int DEFAULT_ANNO_FONT_COLOR = 0xff000000;
    protected static final int DEFAULT_FONT_SIZE = 12;
    static final int INDEX_ZERO = 0;
    /**
     * Limit on stored login annotations, checked in showLoginAnnoDialog; it matches the ten
     * thumbnail slots filled in initPageViews.
     */
    protected static final int MAX_ANNO_COUNT = 10;
    protected static final int RESULT_OK = 0;
    protected static final int RESULT_ONE = 1;
    protected static final int RESULT_TWO = 2;
    protected static final int RESULT_THREE = 3;
    protected static final int RESULT_FOUR = 4;
    protected static final int RESULT_FIVE = 5;
    protected static final int RESULT_SIX = 6;
    protected static final int RESULT_SEVEN = 7;
    protected static final int RESULT_EIGHT = 8;
    protected static final int RESULT_NINE = 9;
    protected static final int RESULT_TEN = 10;
    protected static final int RESULT_ELEVEN = 11;
    protected static final int RESULT_TWELVE = 12;
    protected static final int RESULT_THIRTEEN = 13;
    protected static final int RESULT_FOURTEEN = 14;
    protected static final int RESULT_FIFTEEN = 15;
    protected static final int RESULT_SIXTEEN = 16;
    /**
     * Sixteen color resource ids; DW_COLORS_TRANSPARENT holds the translucent variant at the same
     * index, so both arrays must keep the same length and order.
     */
    protected static final int[] DW_COLORS = { R2.Color2.dw_black, R2.Color2.dw_maroon, R2.Color2.dw_green,
            R2.Color2.dw_olive, R2.Color2.dw_navy, R2.Color2.dw_purple, R2.Color2.dw_teal, R2.Color2.dw_grey,
            R2.Color2.dw_silver, R2.Color2.dw_red, R2.Color2.dw_lime, R2.Color2.dw_yellow, R2.Color2.dw_blue,
            R2.Color2.dw_magenta, R2.Color2.dw_aqua, R2.Color2.dw_white };
    protected static final int[] DW_COLORS_TRANSPARENT = {
            R2.Color2.dw_black_transparent,
            R2.Color2.dw_maroon_transparent,
            R2.Color2.dw_green_transparent,
            R2.Color2.dw_olive_transparent,
            R2.Color2.dw_navy_transparent,
            R2.Color2.dw_purple_transparent,
            R2.Color2.dw_teal_transparent,
            R2.Color2.dw_grey_transparent,
            R2.Color2.dw_silver_transparent,
            R2.Color2.dw_red_transparent,
            R2.Color2.dw_lime_transparent,
            R2.Color2.dw_yellow_transparent,
            R2.Color2.dw_blue_transparent,
            R2.Color2.dw_magenta_transparent,
            R2.Color2.dw_aqua_transparent,
            R2.Color2.dw_white_transparent };

    /**
     * Eight resource ids for the note pad background colors.
     */
    protected static final int[] DW_ANNO_COLORS = { R2.Color2.dw_annocolor_1, R2.Color2.dw_annocolor_2,
            R2.Color2.dw_annocolor_3, R2.Color2.dw_annocolor_4, R2.Color2.dw_annocolor_5, R2.Color2.dw_annocolor_6,
            R2.Color2.dw_annocolor_7, R2.Color2.dw_annocolor_8 };
    /**
     * Read in the seek bar callbacks for the drawable stored under KEY_SEEKBAR_DRAWABLE; it is
     * only fetched in initViews, so those callbacks need initViews to have run.
     */
    protected GlobalPropertyStore resourceCache;
    protected Button[] fontSizeButtons;
    protected ImageView[] fontSizeIcons;
    protected Button[] colorButtons;
    protected ImageView[] colorIcons;
    protected Button[] transparencyButtons;
    protected ImageView[] transparencyIcons;
    protected ImageView[] sizeIcons;
    protected ImageView[] colorPreviewIcons;
    protected RadioGroup radioGroup;
    protected RadioButton solidRadio;
    protected RadioButton transparentRadio;
    protected ImageButton deleteButton;
    protected ImageButton otherAnnoBakButton;
    protected ImageButton annoBakButtonB;
    protected LinearLayout colorToolBar;
    protected LinearLayout fontColorToolBar;
    protected ImageButton transparencyButton;
    protected LinearLayout sizeToolBar;
    protected LinearLayout colorButtonLayout;
    protected LinearLayout fontColorButtonLayout;
    protected LinearLayout sizeButtonLayout;
    protected TextView loginAnnoLabel;
    protected ImageButton addAnnoButton1;
    protected ImageButton addAnnoButton2;
    protected ImageButton addAnnoButton3;
    protected ImageView[] pageThumbViews;
    protected ImageView[] pageMarkViews;
    /**
     * Index of the login annotation to mark, read from the LoginAnnoIndex preference in
     * initPageViews.
     */
    protected int loginAnnoIndex;
    /**
     * One thumbnail per stored login annotation, filled by loadLoginAnnoBitmaps; it stays null
     * until that runs.
     */
    protected BitmapDrawable[] loginAnnoBitmaps = null;
    /**
     * Set by startPopupAnnotation; while it is true, handleBack, the login back button and
     * exitEditModeIfIdle leave the toolbar as it is.
     */
    protected boolean loginAnnoFull = false;
    /**
     * Canonical path of the login annotation file: the files directory, then LOGIN_ANN_DIR, then
     * ANNOTATION_CASE_FILE. It is built in initViews and rebuilt in the methods that can fail on
     * it.
     */
    protected String loginAnnoPath;
    protected int penWidth = 1;
    /**
     * Current settings that the toolbar shows and sends to ToolBarListener; the -1 sizes mean
     * initViews has not loaded them yet.
     */
    protected int freeHandColor = 0;
    protected int annoColor = 0;
    protected int annoFontColor = 0;
    protected int freeHandSize = -1;
    protected int annoFontSize = -1;
    protected int lineWidth = 1;
    /**
     * Snapshots of the settings of the annotation opened by showAnnotationProperties, taken when
     * its values are copied in.
     */
    protected int lastFreeHandColor = 0;
    protected int lastAnnoColor = 0;
    protected int lastAnnoFontColor = 0;
    protected int lastFreeHandSize = -1;
    protected int lastAnnoFontSize = -1;
    /**
     * Copy of transparent, taken at load time and when a marker annotation is opened.
     */
    protected boolean freeHandTransparent = true;
    protected boolean loginAnnoActive = false;
    /**
     * Decide which note pad buttons updateNotePadButtons makes clickable; showAnnotationProperties
     * clears some of them for non-editable or empty note pads.
     */
    protected boolean colorEnabled = true;
    protected boolean fontColorEnabled = true;
    protected boolean sizeEnabled = true;
    protected boolean transparent = true;
    /**
     * True while an existing annotation is shown; size changes made then are not saved to
     * preferences, so the user's defaults for new annotations stay intact.
     */
    protected boolean fromEditing = false;
    /**
     * True while the flipper shows its edit page; the back paths test it so that showPrevious runs
     * once per showNext.
     */
    protected boolean editMode = false;
    /**
     * Screen bounds of the host view, set by the constructor only when no explicit position is
     * given; otherwise it stays empty.
     */
    protected Rect screenRect = new Rect();
    /**
     * Popup dimensions in pixels, computed in the constructor from the dp constants and the
     * display density.
     */
    protected int popupArrowWidth = 0;
    protected int popupWidth = 0;
    protected int popupHeight = 0;
    protected int popupArrowHeight = 0;
    /**
     * Moves renderer error reporting onto the thread that built this toolbar, because the
     * no-argument Handler constructor binds to that thread's looper. what 0 means the login
     * annotation path could not be resolved; any other value carries the error code as text in
     * obj.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Get FilePath fail
                showPathErrorDialog();
            } else {
                // Parses obj back into an int, so the posted message text must be a decimal code;
                // for example "27" becomes 27 and shows the protected file message.
                showErrorDialog(Integer.parseInt(msg.obj.toString()));
            }
        }
    };
    /**
     * Host activity from getActivity2(); several methods cast it to Activity, so it has to be one.
     */
    private Context context;
    protected EditPageView pageView;
    protected DWViewer viewer;
    protected LinearLayout toolBarLayout;
    protected int[] location;
    protected TextView fontSizeLabel;
    /**
     * Dismissed when the popup seek bar is released; it is never assigned in this class, so a
     * subclass must set it before that seek bar is used.
     */
    protected PopupPanel toolBarController;
    private ViewFlipper toolBarFlipper;
    protected Button editDoneButton;
    protected ImageButton freeHandButton;
    protected ImageButton annoButton;
    protected ImageButton loginAnnoButton;
    protected ImageButton thumbnailButton;
    protected ImageButton freeHandBackButton;
    private boolean deleteEnabled;
    protected ImageButton annoBackButton;
    protected ProgressListener annoCountListener;
    protected ValueListener freeHandListener;
    protected IndexListener notePadTextListener;
    protected PopupWindow popupWindow;
    protected ToolBarListener toolBarListener;
    /**
     * One of the STATE_ constants; it starts at 0, which is STATE_NONE.
     */
    private int currentState;

    /**
     * Uses a fixed screen position when both x and y are given; passing -1 for either one makes it
     * measure the host fragment's view instead.
     */
    public AnnotationToolBar(ViewHost fragmentInterface, LinearLayout layout, EditPageView pageView, DWViewer viewer,
            int x, int y) {
        context = fragmentInterface.getActivity2();
        this.pageView = pageView;
        this.viewer = viewer;
        this.toolBarLayout = layout;

        location = new int[2];
        // The explicit position is used only when both coordinates differ from -1; (-1, 200), for
        // example, still measures the fragment view.
        if ((x != -1) && (y != -1)) {
            location[0] = x;
            location[1] = y;
        } else {
            View fragmentView = fragmentInterface.getView2();
            // getLocationOnScreen gives the top-left corner, and adding the view's width and
            // height gives the full on-screen rectangle.
            fragmentView.getLocationOnScreen(location);
            screenRect.set(location[0], location[1], location[0] + fragmentView.getWidth(),
                    location[1] + fragmentView.getHeight());
        }

        // Converts dp to pixels with truncation: at density 1.5 the four fields become 135, 75, 45
        // and 25 pixels, the last one truncated from 25.5.
        final float density = context.getResources().getDisplayMetrics().density;
        popupArrowWidth = (int) (DEFAULT_POPUP_WIDTH_DP * density);
        popupWidth = (int) (DEFAULT_TOOLBAR_HEIGHT_DP * density);
        popupHeight = (int) (DEFAULT_ARROW_DP * density);
        popupArrowHeight = (int) (DEFAULT_FONT_ICON_DP * density);
    }

    /**
     * Wires each toolbar button to its action and loads the stored settings. It must run before
     * any start or back method, because those use toolBarFlipper, resourceCache and the buttons
     * found here.
     */
    protected void initViews() {
        deleteButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_delete_button);
        resourceCache = GlobalPropertyStore.getInstance();
        toolBarFlipper = (ViewFlipper) toolBarLayout.findViewById(R2.Id.dw_toolbar);
        // Each stored setting falls back to its DEFAULT_ constant when it was never saved; the
        // transparency flag is copied into freeHandTransparent.
        freeHandColor = PreferenceHelper.getInt(context, KEY_FREEHAND_COLOR, DEFAULT_FREEHAND_COLOR);
        freeHandSize = PreferenceHelper.getInt(context, KEY_FREEHAND_SIZE, DEFAULT_FREEHAND_SIZE);
        transparent = PreferenceHelper.getBoolean(context, KEY_IS_TRANSPARENT, true);
        freeHandTransparent = transparent;
        annoColor = PreferenceHelper.getInt(context, KEY_ANNO_COLOR, DEFAULT_ANNO_COLOR);
        annoFontColor = PreferenceHelper.getInt(context, KEY_ANNO_FONT_COLOR, DEFAULT_ANNO_FONT_COLOR);
        annoFontSize = PreferenceHelper.getInt(context, KEY_ANNO_FONT_SIZE, DEFAULT_FONT_SIZE);

        editDoneButton = (Button) toolBarLayout.findViewById(R2.Id.dw_toolbarEditDone);
        editDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode from the done button is handed to the viewer.
                viewer.leaveEditMode();
            }
        });

        freeHandButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_freehandImgBtn);

        freeHandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFreeHand();
            }
        });

        annoButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_anoImgBtn);

        annoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTextAnnotation();
            }
        });

        loginAnnoButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_loginAnnoImgBtn);
        // Starts true so that an existing login annotation file counts as available; it turns
        // false only when the path cannot be resolved or a missing file cannot be provided.
        Boolean addDefaultLoginAnnoSuccessed = true;
        try {
            loginAnnoPath = context.getFilesDir().getCanonicalPath() + Constants.LOGIN_ANN_DIR
                    + Constants.ANNOTATION_CASE_FILE;
            File loginAnnoFile = new File(loginAnnoPath);
            // For a missing file, FileUtils is asked to provide one, and its result decides
            // whether the button can be enabled.
            if (!loginAnnoFile.exists()) {
                FileUtils fileUtil = new FileUtils();
                addDefaultLoginAnnoSuccessed = fileUtil.isLoginAnnoNeeded(context);
            }
        } catch (IOException e) {
            addDefaultLoginAnnoSuccessed = false;
        }
        if (addDefaultLoginAnnoSuccessed) {
            Annotation[] annotation = null;
            try {
                annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(loginAnnoPath);
            } catch (JNIException e) {
                loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
                loginAnnoButton.setEnabled(false);
            }
            int num = 0;
            if (annotation != null) {
                num = annotation.length;
            }
            // The login annotation button is usable only when at least one stored annotation
            // exists.
            if (num == 0) {
                loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
                loginAnnoButton.setEnabled(false);
            } else {
                loginAnnoButton.setImageResource(R2.Drawable2.dw_loginanno);
                loginAnnoButton.setEnabled(true);
            }
        } else {
            loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
            loginAnnoButton.setEnabled(false);
        }

        thumbnailButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_thumbnail);
        thumbnailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail button toggles: it stops a running edit cycle, and otherwise it
                // enters edit mode.
                if (viewer.isEditCycleRunning())
                    viewer.stopEditCycle();
                else
                    viewer.enterEditMode();
            }
        });

        freeHandBackButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_freehandBakBtn);

        freeHandBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editMode check stops showPrevious from running with no edit active, which
                // would wrap the flipper round to its other page.
                if (editMode) {
                    editMode = false;
                    toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_right_in);
                    toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_right_out);
                    toolBarFlipper.showPrevious();
                    // The subclass hook runs before the redraw, and the listener learns that the
                    // state is back to STATE_NONE, so both sides agree.
                    dismissEditor();
                    pageView.requestRedraw();
                    if (toolBarListener != null) {
                        toolBarListener.setCurrentState(STATE_NONE);
                    }
                    currentState = STATE_NONE;
                }
            }
        });

        annoBackButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_annoBakBtn);
        annoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;
                    toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_right_in);
                    toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_right_out);
                    toolBarFlipper.showPrevious();
                    dismissEditor();
                    pageView.requestRedraw();
                    if (toolBarListener != null) {
                        toolBarListener.setCurrentState(STATE_NONE);
                    }
                    currentState = STATE_NONE;
                }
            }
        });

        annoBakButtonB = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_loginAnnoBakBtn);
        annoBakButtonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a popup login annotation is in progress this back button does nothing; the
                // same flag also blocks handleBack.
                if (loginAnnoFull) {
                    return;
                }
                if (editMode) {
                    editMode = false;
                    toolBarFlipper.setInAnimation((Activity) context, R2.Anim.dw_push_right_in);
                    toolBarFlipper.setOutAnimation((Activity) context, R2.Anim.dw_push_right_out);
                    toolBarFlipper.showPrevious();
                    dismissEditor();
                    pageView.requestRedraw();
                    if (toolBarListener != null) {
                        toolBarListener.setCurrentState(STATE_NONE);
                    }
                    currentState = STATE_NONE;
                } else {
                    // With no edit active there is nothing to leave, and the availability check
                    // below is skipped as well.
                    return;
                }
                // After leaving, the stored login annotations are counted again, so the button
                // reflects any that were added meanwhile; a failure or an empty file greys out the
                // button and the label.
                Annotation[] annotation = null;
                try {
                    annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(loginAnnoPath);
                } catch (JNIException exception) {
                    loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
                    loginAnnoButton.setEnabled(false);
                    loginAnnoLabel.setEnabled(false);
                    loginAnnoLabel.setTextColor(Color.GRAY);
                }

                int num = 0;
                if (annotation != null) {
                    num = annotation.length;
                }
                if (num == 0) {
                    loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
                    loginAnnoButton.setEnabled(false);
                    loginAnnoLabel.setEnabled(false);
                    loginAnnoLabel.setTextColor(Color.GRAY);
                } else {
                    loginAnnoButton.setImageResource(R2.Drawable2.dw_loginanno);
                    loginAnnoButton.setEnabled(true);
                }
            }
        });

        otherAnnoBakButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_otherAnnoBakBtn);
        otherAnnoBakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first page from the panel shown for annotations that are neither
                // note pads nor markers.
                if (editMode) {
                    editMode = false;
                    toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_right_in);
                    toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_right_out);
                    toolBarFlipper.showPrevious();
                    pageView.requestRedraw();
                    if (toolBarListener != null) {
                        toolBarListener.setCurrentState(STATE_NONE);
                    }
                    currentState = STATE_NONE;
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button ends the edit through finishEditing; the boolean result is
                // dropped here.
                finishEditing();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the size: progress p gives p + 8 points, so progress 4 is 12pt
        // and progress 28 is the 36pt maximum; programmatic setProgress calls are ignored.
        if (fromUser) {
            annoFontSize = progress + MIN_FONT_SIZE;
            // Within range the cached drawable replaces the seek bar's drawable; the old
            // drawable's bounds are copied first so it sits in the same place.
            if (annoFontSize <= MAX_FONT_SIZE) {
                ((Drawable) resourceCache.get(KEY_SEEKBAR_DRAWABLE)).setBounds(seekBar.getProgressDrawable()
                        .getBounds());
                seekBar.setProgressDrawable((Drawable) resourceCache.get(KEY_SEEKBAR_DRAWABLE));
            }
            // The popup seek bar's label puts a prefix string before the size, while the other
            // seek bar shows only the number and pt.
            if (seekBar.getId() == R2.Id.dw_fontSizeSeekBar_pop)
                fontSizeLabel.setText(toolBarLayout.getResources().getString(R2.String.DW_MSG_TOOLBAR_SEEKBAR)
                        + String.valueOf(annoFontSize) + "pt");
            else
                fontSizeLabel.setText(String.valueOf(annoFontSize) + "pt");

            // For the popup seek bar a touch listener that commits the size on release is
            // installed; it is replaced on each progress change, and every copy reads annoFontSize
            // when it fires.
            if (seekBar.getId() == R2.Id.dw_fontSizeSeekBar_pop) {
                seekBar.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On ACTION_UP the size is shown, sent to the listener and the value
                        // listener, saved unless an existing annotation is open, and the popup
                        // closes; returning true consumes the lift, and other actions return false
                        // so the seek bar keeps dragging.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            TextView anoSizeView;
                            anoSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoSizeView);
                            anoSizeView.setText(String.valueOf(annoFontSize));
                            if (toolBarListener != null) {
                                toolBarListener.setAnnotationParameter(annoColor, annoFontColor, annoFontSize);
                            }
                            notifyFontSizeChanged();
                            if (!fromEditing) {
                                PreferenceHelper.put(context, KEY_ANNO_FONT_SIZE, annoFontSize);
                            }
                            toolBarController.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Called when a drag begins: swaps in the cached drawable as onProgressChanged does, then
     * clamps the size and shows the label.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((Drawable) resourceCache.get(KEY_SEEKBAR_DRAWABLE)).setBounds(seekBar.getProgressDrawable().getBounds());
        seekBar.setProgressDrawable((Drawable) resourceCache.get(KEY_SEEKBAR_DRAWABLE));
        // Clamps into 8..36 before the label is shown, so a stored 40 shows as 36pt and a stored 5
        // as 8pt.
        if (annoFontSize > MAX_FONT_SIZE)
            annoFontSize = MAX_FONT_SIZE;
        if (annoFontSize < MIN_FONT_SIZE)
            annoFontSize = MIN_FONT_SIZE;

        if (seekBar.getId() == R2.Id.dw_fontSizeSeekBar_pop) {
            fontSizeLabel.setText(((Activity) context).getResources().getString(R2.String.DW_MSG_TOOLBAR_SEEKBAR)
                    + String.valueOf(annoFontSize) + "pt");
        } else
            fontSizeLabel.setText(String.valueOf(annoFontSize) + "pt");
    }

    /**
     * Nothing happens on release here; the popup seek bar commits through its touch listener
     * instead.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Makes the freehand panel the only visible one of the four; delete is enabled only when
     * deleteEnabled is set, which showAnnotationProperties does and the start methods undo.
     */
    private void showFreeHandToolBar() {
        deleteButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_delete_button);
        deleteButton.setVisibility(View.VISIBLE);

        LinearLayout freeHandToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freeHandToolBar);
        freeHandToolBar.setVisibility(View.VISIBLE);

        if (deleteEnabled) {
            deleteButton.setClickable(true);
            deleteButton.setEnabled(true);
            deleteButton.setImageDrawable(context.getResources().getDrawable(
                    R2.Drawable2.dw_delete_button_clickable));
        } else {
            deleteButton.setClickable(false);
            deleteButton.setEnabled(false);
            deleteButton.setImageDrawable(context.getResources().getDrawable(
                    R2.Drawable2.dw_delete_button_clickdisable));
        }

        LinearLayout otherAnnoToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_otherAnnoToolBar);
        otherAnnoToolBar.setVisibility(View.GONE);

        LinearLayout annotationToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_annotationToolBar);
        annotationToolBar.setVisibility(View.GONE);

        LinearLayout loginAnnoToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_loginAnnoToolBar);
        loginAnnoToolBar.setVisibility(View.GONE);
    }

    /**
     * Makes the note pad panel the only visible one, with the same deleteEnabled rule for the
     * delete button.
     */
    private void showAnnoToolBar() {
        LinearLayout freeHandToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freeHandToolBar);
        freeHandToolBar.setVisibility(View.GONE);

        LinearLayout annotationToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_annotationToolBar);
        annotationToolBar.setVisibility(View.VISIBLE);

        deleteButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        if (deleteEnabled) {
            deleteButton.setClickable(true);
            deleteButton.setEnabled(true);
            deleteButton.setImageDrawable(context.getResources().getDrawable(
                    R2.Drawable2.dw_delete_button_clickable));
        } else {
            deleteButton.setClickable(false);
            deleteButton.setEnabled(false);
            deleteButton.setImageDrawable(context.getResources().getDrawable(
                    R2.Drawable2.dw_delete_button_clickdisable));
        }

        LinearLayout otherAnnoToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_otherAnnoToolBar);
        otherAnnoToolBar.setVisibility(View.GONE);

        LinearLayout loginAnnoToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_loginAnnoToolBar);
        loginAnnoToolBar.setVisibility(View.GONE);
    }

    /**
     * This panel enables delete unconditionally; within this class it is reached only from
     * showAnnotationProperties, that is, for an annotation that already exists.
     */
    private void showOtherAnnoToolBar() {
        LinearLayout freeHandToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_freeHandToolBar);
        freeHandToolBar.setVisibility(View.GONE);

        LinearLayout annotationToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_annotationToolBar);
        annotationToolBar.setVisibility(View.GONE);

        deleteButton = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setClickable(true);
        deleteButton.setEnabled(true);
        deleteButton.setImageDrawable(context.getResources().getDrawable(R2.Drawable2.dw_delete_button_clickable));

        LinearLayout otherAnnoToolBar = (LinearLayout) toolBarLayout.findViewById(R2.Id.dw_otherAnnoToolBar);
        otherAnnoToolBar.setVisibility(View.VISIBLE);

        // This lookup goes through the Activity rather than toolBarLayout, so the id has to be in
        // the Activity's view tree.
        LinearLayout loginAnnoToolBar = (LinearLayout) ((Activity) context).findViewById(R2.Id.dw_loginAnnoToolBar);
        loginAnnoToolBar.setVisibility(View.GONE);
    }

    /**
     * Delete is always disabled on the login annotation panel; every lookup here uses the
     * Activity's view tree, so context must be an Activity that contains these ids.
     */
    private void showLoginAnnoToolBar() {
        LinearLayout freeHandToolBar = (LinearLayout) ((Activity) context).findViewById(R2.Id.dw_freeHandToolBar);
        freeHandToolBar.setVisibility(View.GONE);

        LinearLayout annotationToolBar = (LinearLayout) ((Activity) context).findViewById(R2.Id.dw_annotationToolBar);
        annotationToolBar.setVisibility(View.GONE);

        LinearLayout otherAnnoToolBar = (LinearLayout) ((Activity) context).findViewById(R2.Id.dw_otherAnnoToolBar);
        otherAnnoToolBar.setVisibility(View.GONE);

        deleteButton = (ImageButton) ((Activity) context).findViewById(R2.Id.dw_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setClickable(false);
        deleteButton.setEnabled(false);
        deleteButton.setImageDrawable(context.getResources().getDrawable(R2.Drawable2.dw_delete_button_clickdisable));

        LinearLayout loginAnnoToolBar = (LinearLayout) ((Activity) context).findViewById(R2.Id.dw_loginAnnoToolBar);
        loginAnnoToolBar.setVisibility(View.VISIBLE);
    }

    /**
     * The target panel is set up before the flip, so the incoming page already shows the right
     * panel during the left-push animation.
     */
    private void slideToFreeHand() {
        showFreeHandToolBar();
        toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_left_in);
        toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_left_out);
        toolBarFlipper.showNext();
    }

    private void slideToAnno() {
        showAnnoToolBar();
        toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_left_in);
        toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_left_out);
        toolBarFlipper.showNext();
    }

    private void slideToOtherAnno() {
        showOtherAnnoToolBar();
        toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_left_in);
        toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_left_out);
        toolBarFlipper.showNext();
    }

    private void slideToLoginAnno() {
        showLoginAnnoToolBar();
        toolBarFlipper.setInAnimation((Activity) context, R2.Anim.dw_push_left_in);
        toolBarFlipper.setOutAnimation((Activity) context, R2.Anim.dw_push_left_out);
        toolBarFlipper.showNext();
    }

    // Returns true when the back key was consumed by leaving an edit toolbar.
    public boolean handleBack() {
        // Nothing is consumed when no edit page is shown or a popup login annotation is active, so
        // the caller can handle the back key itself.
        boolean z = false;
        if ((currentState == STATE_NONE) || loginAnnoFull) {
            return z;
        }

        z = true;
        // Leaves the edit page as the back buttons do, but tests currentState instead of editMode.
        editMode = false;
        dismissEditor();
        toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_right_in);
        toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_right_out);
        toolBarFlipper.showPrevious();
        currentState = STATE_NONE;
        // Before returning, the login annotation button is refreshed: a missing file is recreated
        // if possible, and if that fails the button is disabled and the key still counts as
        // consumed.
        File loginAnnoFile = new File(loginAnnoPath);
        if (!loginAnnoFile.exists()) {
            FileUtils fileUtil = new FileUtils();
            Boolean addDefaultLoginAnnoSucceeded = fileUtil.isLoginAnnoNeeded(context);
            if (!addDefaultLoginAnnoSucceeded) {
                loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
                loginAnnoButton.setEnabled(false);
                return z;
            }
        }
        Annotation[] annotation = null;
        try {
            annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(loginAnnoPath);
        } catch (JNIException exception) {
            loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
            loginAnnoButton.setEnabled(false);
            loginAnnoLabel.setEnabled(false);
            loginAnnoLabel.setTextColor(Color.GRAY);
        }
        int num = 0;
        if (annotation != null) {
            num = annotation.length;
        }
        // No stored annotations, or a renderer failure, disables the button and greys the label;
        // otherwise both are enabled and the label turns black again.
        if (num == 0) {
            loginAnnoButton.setImageResource(R2.Drawable2.dw_loginannodisable);
            loginAnnoButton.setEnabled(false);
            loginAnnoLabel.setEnabled(false);
            loginAnnoLabel.setTextColor(Color.GRAY);
        } else {
            loginAnnoButton.setImageResource(R2.Drawable2.dw_loginanno);
            loginAnnoButton.setEnabled(true);
            loginAnnoLabel.setEnabled(true);
            loginAnnoLabel.setTextColor(Color.BLACK);
        }

        return z;
    }

    /**
     * Only the listener is told about STATE_NONE; currentState and the flipper are left as they
     * are.
     */
    public void resetToolBarState() {
        if (toolBarListener != null) {
            toolBarListener.setCurrentState(STATE_NONE);
        }
    }

    /**
     * Shows the panel for an existing annotation and loads its settings, choosing the panel by
     * type: note pad text, marker, or any other. fromEditing stops later size changes from being
     * saved, and deleteEnabled makes the delete button work.
     */
    public void showAnnotationProperties(Annotation anno) {
        fromEditing = true;
        editMode = true;
        deleteEnabled = true;
        if (anno instanceof NotePadTextAnnotation) {
            TextView anoImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoImgView);
            TextView anoFontColorImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoFontColorTextView);
            TextView anoSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoSizeView);
            // Editable note pads supply their background color, and font color and size come from
            // the text part when there is one.
            if (((NotePadTextAnnotation) anno).isEditAble()) {
                // The stored color is cast to int and forced opaque; for example 0x7f00ff00
                // becomes 0xff00ff00.
                annoColor = toOpaqueColor((int) (((NotePadTextAnnotation) anno).getNotePadAnnotation().getNotePadColor()));
                anoImgView.setBackgroundColor(annoColor);
                if (((NotePadTextAnnotation) anno).getTextAnnotation() != null) {
                    TextView fontColor = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoFontColorTextView);

                    annoFontColor = toOpaqueColor((int) (((NotePadTextAnnotation) anno).getTextAnnotation()
                            .getFontColor()));
                    fontColor.setBackgroundColor(annoFontColor);

                    annoFontSize = (int) (((NotePadTextAnnotation) anno).getTextAnnotation().getFontSize());

                    anoSizeView.setText(String.valueOf(annoFontSize));
                    lastAnnoColor = annoColor;
                    lastAnnoFontColor = annoFontColor;
                    lastAnnoFontSize = annoFontSize;
                    colorEnabled = true;
                    fontColorEnabled = true;
                    sizeEnabled = true;
                } else { // no text yet: show the default font color and size
                    // Black and 12 are only shown; annoFontColor and annoFontSize keep whatever
                    // they held, and the font color and size buttons are disabled.
                    anoFontColorImgView.setBackgroundColor(0xff000000);
                    anoSizeView.setText(String.valueOf(12));
                    colorEnabled = true;
                    fontColorEnabled = false;
                    sizeEnabled = false;
                }
            } else {
                // A non-editable note pad shows its color and the placeholder font values, with
                // all three note pad buttons disabled.
                annoColor = toOpaqueColor((int) (((NotePadTextAnnotation) anno).getNotePadAnnotation().getNotePadColor()));
                anoImgView.setBackgroundColor(annoColor);
                anoFontColorImgView.setBackgroundColor(0xff000000);
                anoSizeView.setText(String.valueOf(12));
                colorEnabled = false;
                fontColorEnabled = false;
                sizeEnabled = false;
            }

            // The flipper moves only from the first page; from the freehand or other panel it only
            // swaps panels, since it is already on its edit page, and from STATE_ANNO or
            // STATE_LOGIN_ANNO neither call is made.
            if (currentState == STATE_NONE) {
                slideToAnno();
            } else if ((currentState == STATE_FREEHAND) || (currentState == STATE_OTHER_ANNO)) {
                showAnnoToolBar();
            }
            currentState = STATE_ANNO;
            // An opened note pad can be added as a login annotation; startTextAnnotation disables
            // the same button for a new one.
            ImageButton ib = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_anologinAnnoImgBtn);
            ib.setImageResource(R2.Drawable2.dw_loginanno_add);
            ib.setEnabled(true);
        } else if (anno instanceof MarkerAnnotation) {
            TextView freeHandImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandImgView);
            freeHandColor = toOpaqueColor((int) (((MarkerAnnotation) anno).getColor()));
            freeHandImgView.setBackgroundColor(freeHandColor);

            TextView freeHandSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandSizeView);
            // The size is stored as the view's tag as well as its text.
            freeHandSize = ((MarkerAnnotation) anno).getSize();
            freeHandSizeView.setText(String.valueOf(freeHandSize));
            freeHandSizeView.setTag(freeHandSize);

            transparent = ((MarkerAnnotation) anno).isTransparent();

            lastFreeHandColor = freeHandColor;
            lastFreeHandSize = freeHandSize;
            freeHandTransparent = transparent;

            // Same flip-or-swap rule as for note pads, with STATE_FREEHAND and STATE_LOGIN_ANNO
            // leaving the panel unchanged.
            if (currentState == STATE_NONE) {
                slideToFreeHand();
            } else if ((currentState == STATE_ANNO) || (currentState == STATE_OTHER_ANNO)) {
                showFreeHandToolBar();
            }
            currentState = STATE_FREEHAND;
            ImageButton ib = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_freehandloginAnnoImgBtn);
            ib.setImageResource(R2.Drawable2.dw_loginanno_add);
            ib.setEnabled(true);
        } else {
            // Any other annotation type gets the generic panel, and no settings are copied.
            if (currentState == STATE_NONE) {
                slideToOtherAnno();
            } else if ((currentState == STATE_ANNO) || (currentState == STATE_FREEHAND)) {
                showOtherAnnoToolBar();
            }
            currentState = STATE_OTHER_ANNO;
        }
        // Only an AnnotationToolbar instance refreshes the note pad buttons, which use
        // colorButtonLayout and the other layouts that the subclass assigns.
        if (this instanceof AnnotationToolbar) {
            updateNotePadButtons();
        }
        // Protection is judged from the file path stored in EditInfoStore; the three add buttons
        // are never assigned in this class, so a subclass must set them before this runs.
        String copyfilepath = EditInfoStore.getInstance(pageView.getContext()).load().getCopyfilepath();

        DWDocumentProtectedState dwDocumentProtectedState = new DWDocumentProtectedState(copyfilepath);
        // adding login annotations is disabled when copying is restricted
        if (dwDocumentProtectedState.isLimitCopyOperation(context)) {
            addAnnoButton1.setEnabled(false);
            addAnnoButton1.setImageResource(R2.Drawable2.dw_loginanno_add_disable);
            addAnnoButton2.setEnabled(false);
            addAnnoButton2.setImageResource(R2.Drawable2.dw_loginanno_add_disable);
            addAnnoButton3.setEnabled(false);
            addAnnoButton3.setImageResource(R2.Drawable2.dw_loginanno_add_disable);
        }
    }

    /**
     * Rebuilds the color channel by channel with alpha 255, dropping any input alpha: 0x80123456
     * gives red 0x12, green 0x34 and blue 0x56, and returns 0xff123456.
     */
    public int toOpaqueColor(int color) {
        return Color.argb(ALPHA_OPAQUE, ((color & RED_MASK) >> GREEN_SHIFT), ((color & GREEN_MASK) >> 8),
                (color & 0x000000ff));
    }

    public void setToolBarListener(ToolBarListener toolBarlistener) {
        this.toolBarListener = toolBarlistener;
    }

    /**
     * Measured height of the flipper, which is 0 until a layout pass has run.
     */
    public int getToolBarHeight() {
        ViewFlipper flipper = (ViewFlipper) toolBarLayout.findViewById(R2.Id.dw_toolbar);
        return flipper.getHeight();
    }

    /**
     * Applies colorEnabled, fontColorEnabled and sizeEnabled: a disabled button's layout stops
     * taking clicks and its icon switches to the disabled image.
     */
    private void updateNotePadButtons() {
        ImageView anoColorBtn = (ImageView) toolBarLayout.findViewById(R2.Id.dw_anoColorBtn);
        ImageView anoFontColorBtn = (ImageView) toolBarLayout.findViewById(R2.Id.dw_anoFontColorBtn);
        ImageView anoSizeBtn = (ImageView) toolBarLayout.findViewById(R2.Id.dw_anoSizeBtn);
        if (colorEnabled) {
            colorButtonLayout.setClickable(true);
            anoColorBtn.setImageResource(R2.Drawable2.dw_notepad_color);
        } else {
            colorButtonLayout.setClickable(false);
            anoColorBtn.setImageResource(R2.Drawable2.dw_notepad_color_disable);
        }
        if (fontColorEnabled) {
            fontColorButtonLayout.setClickable(true);
            anoFontColorBtn.setImageResource(R2.Drawable2.dw_notepad_fontcolor);
        } else {
            fontColorButtonLayout.setClickable(false);
            anoFontColorBtn.setImageResource(R2.Drawable2.dw_notepad_fontcolor_disable);
        }
        if (sizeEnabled) {
            sizeButtonLayout.setClickable(true);
            anoSizeBtn.setImageResource(R2.Drawable2.dw_notepad_fontsize);
        } else {
            sizeButtonLayout.setClickable(false);
            anoSizeBtn.setImageResource(R2.Drawable2.dw_notepad_fontsize_disable);
        }
    }

    /**
     * Builds one thumbnail per stored login annotation. Failures are posted to messageHandler
     * rather than shown directly, and false is returned; the array is allocated before the loop,
     * so a failure partway leaves the later entries null.
     */
    protected Boolean loadLoginAnnoBitmaps() {
        try {
            loginAnnoPath = context.getFilesDir().getCanonicalPath() + Constants.LOGIN_ANN_DIR
                    + Constants.ANNOTATION_CASE_FILE;
        } catch (IOException e1) {
            Message msg = Message.obtain();
            msg.what = 0;
            messageHandler.sendMessage(msg);
            return false;
        }
        File loginFile = new File(loginAnnoPath);
        // A missing file is created if possible before the renderer reads it; any failure then
        // shows up in the renderer call.
        if (!loginFile.exists()) {
            FileUtils fileUtil = new FileUtils();
            fileUtil.isLoginAnnoNeeded(context);
        }
        Annotation[] annotation;
        try {
            annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(loginAnnoPath);
        } catch (JNIException exception) {
            Message msg = Message.obtain();
            msg.obj = exception.getMessage();
            msg.what = 1;
            messageHandler.sendMessage(msg);
            return false;
        }
        int num = 0;
        if (annotation != null) {
            num = annotation.length;
        }
        loginAnnoBitmaps = new BitmapDrawable[num];

        for (int i = 0; i < num; i++) {
            int bmpWidth = 0;
            int bmpHeight = 0;
            // Wide annotations are scaled to 300 pixels wide, keeping the aspect ratio with
            // integer division: 600x400 becomes 300x200, and 450x301 also becomes 300x200 because
            // 90300/450 truncates 200.67 to 200. Narrower ones keep their size.
            if (annotation[i].getWidth() > MAX_THUMBNAIL_WIDTH) {
                bmpWidth = MAX_THUMBNAIL_WIDTH;
                bmpHeight = (annotation[i].getHeight() * MAX_THUMBNAIL_WIDTH) / annotation[i].getWidth();
            } else {
                bmpWidth = annotation[i].getWidth();
                bmpHeight = annotation[i].getHeight();
            }

            // The renderer draws annotation i into a new ARGB_8888 bitmap of the computed size.
            Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            try {
                DocumentRenderer.getInstance().getLoginAnnotationImage2(i, bmpWidth, bmpHeight, bmp, loginAnnoPath);
            } catch (JNIException exception) {
                Message msg = Message.obtain();
                msg.obj = exception.getMessage();
                msg.what = 1;
                messageHandler.sendMessage(msg);
                return false;
            }
            BitmapDrawable bmpDraw = new BitmapDrawable(bmp);
            loginAnnoBitmaps[i] = bmpDraw;
        }
        return true;
    }

    /**
     * Shows one thumbnail per loaded login annotation in ten fixed slots, plus the mark of the
     * slot saved as LoginAnnoIndex. loadLoginAnnoBitmaps must have filled loginAnnoBitmaps first,
     * and the array cannot exceed the ten slots.
     */
    protected void initPageViews(View view) {
        pageThumbViews = new ImageView[10];
        pageThumbViews[0] = (ImageView) view.findViewById(R2.Id.dw_iv01);
        pageThumbViews[1] = (ImageView) view.findViewById(R2.Id.dw_iv02);
        pageThumbViews[2] = (ImageView) view.findViewById(R2.Id.dw_iv03);
        pageThumbViews[3] = (ImageView) view.findViewById(R2.Id.dw_iv04);
        pageThumbViews[4] = (ImageView) view.findViewById(R2.Id.dw_iv05);
        pageThumbViews[5] = (ImageView) view.findViewById(R2.Id.dw_iv06);
        pageThumbViews[6] = (ImageView) view.findViewById(R2.Id.dw_iv07);
        pageThumbViews[7] = (ImageView) view.findViewById(R2.Id.dw_iv08);
        pageThumbViews[8] = (ImageView) view.findViewById(R2.Id.dw_iv09);
        pageThumbViews[9] = (ImageView) view.findViewById(R2.Id.dw_iv10);

        pageMarkViews = new ImageView[10];
        pageMarkViews[0] = (ImageView) view.findViewById(R2.Id.dw_iv010);
        pageMarkViews[1] = (ImageView) view.findViewById(R2.Id.dw_iv020);
        pageMarkViews[2] = (ImageView) view.findViewById(R2.Id.dw_iv030);
        pageMarkViews[3] = (ImageView) view.findViewById(R2.Id.dw_iv040);
        pageMarkViews[4] = (ImageView) view.findViewById(R2.Id.dw_iv050);
        pageMarkViews[5] = (ImageView) view.findViewById(R2.Id.dw_iv060);
        pageMarkViews[6] = (ImageView) view.findViewById(R2.Id.dw_iv070);
        pageMarkViews[7] = (ImageView) view.findViewById(R2.Id.dw_iv080);
        pageMarkViews[8] = (ImageView) view.findViewById(R2.Id.dw_iv090);
        pageMarkViews[9] = (ImageView) view.findViewById(R2.Id.dw_iv100);

        // With three bitmaps and LoginAnnoIndex 1, for example, slots 0 to 2 show thumbnails and
        // only mark 1 is made visible; later slots keep their layout visibility.
        for (int i = 0; i < loginAnnoBitmaps.length; i++) {
            loginAnnoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
            if (i == loginAnnoIndex)
                pageMarkViews[i].setVisibility(View.VISIBLE);
            pageThumbViews[i].setVisibility(View.VISIBLE);
            pageThumbViews[i].setImageDrawable(loginAnnoBitmaps[i]);
        }
    }

    /**
     * Creates a popup holding just the arrow image, sized popupHeight by popupArrowHeight (60 by
     * 34 pixels at density 2) and closable by touches outside it.
     */
    protected PopupWindow createArrowPopup(boolean isFocusable) {
        ImageView arrow = new ImageView(context);
        arrow.setBackgroundResource(R2.Drawable2.dw_arrow);

        PopupWindow pop = new PopupWindow(arrow, popupHeight, popupArrowHeight, isFocusable);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        return pop;
    }

    /**
     * Asks for confirmation, then adds the annotation currently selected on the current page to
     * the login annotation file.
     */
    protected void showLoginAnnoDialog() {
        AlertDialog.Builder loginAnnoDialog = new HashedAlertDialogBuilder(context);
        loginAnnoDialog.setTitle(R2.String.DW_LOGIN_ANNO_NOTICE);
        loginAnnoDialog.setMessage(R2.String.DW_MSG_LOGIN_ANNO);
        loginAnnoDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This runs on the dialog click, so renderer errors go straight to
                // showErrorDialog; only the path failure goes through messageHandler.
                Boolean addDefaultLoginAnnoSuccessed = true;
                try {
                    loginAnnoPath = context.getFilesDir().getCanonicalPath() + Constants.LOGIN_ANN_DIR
                            + Constants.ANNOTATION_CASE_FILE;
                } catch (IOException e1) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                    return;
                }
                final String loginAnnoPath = AnnotationToolBar.this.loginAnnoPath;
                File loginFile = new File(loginAnnoPath);
                if (!loginFile.exists()) {
                    FileUtils fileUtil = new FileUtils();
                    addDefaultLoginAnnoSuccessed = fileUtil.isLoginAnnoNeeded(context);
                }
                // If a default file could not be provided, code -1 is shown; it is negative and
                // not -3, so showErrorDialog uses its generic message.
                if (addDefaultLoginAnnoSuccessed) {
                    Annotation[] annotation;
                    try {
                        annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(
                                AnnotationToolBar.this.loginAnnoPath);
                    } catch (JNIException e) {
                        showErrorDialog(Integer.parseInt(e.getMessage()));
                        return;
                    }

                    int num = 0;
                    if (annotation != null) {
                        num = annotation.length;
                    }
                    // At most ten login annotations are kept: with nine stored the add goes ahead
                    // and reports ten, and with ten the full notice appears instead.
                    if (num < MAX_ANNO_COUNT) {
                        // The page view's page must be a SinglePageView; its document and page
                        // indexes, together with the listener's current annotation index, pick
                        // what is copied, so toolBarListener must be set before the dialog is
                        // confirmed.
                        SinglePageView pageAdapter = (SinglePageView) pageView.getPage();
                        PageAnnotations currentPage = pageAdapter.getPage();
                        int nDocIndex = currentPage.getDocIndex();
                        int nPageIndex = currentPage.getPageIndex();
                        int nAnnoIndex = toolBarListener.getCurrentAnnoIndex();
                        try {
                            DocumentRenderer.getInstance().addLoginAnnotationToLocal2(nDocIndex, nPageIndex,
                                    nAnnoIndex, AnnotationToolBar.this.loginAnnoPath);
                            // The new count, num + 1, is delivered on a separate thread, so the
                            // listener has to move any view work to the main thread itself.
                            if (annoCountListener != null) {
                                final int count = num + 1;
                                Runnable refreshTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        annoCountListener.onProgress(count);
                                    }
                                };
                                new Thread(refreshTask).start();
                            }
                        } catch (JNIException e) {
                            showErrorDialog(Integer.parseInt(e.getMessage()));
                            return;
                        }
                    } else {
                        Context context = AnnotationToolBar.this.context;
                        AlertDialog.Builder loginAnnoIsFullDialog = new HashedAlertDialogBuilder(context);
                        loginAnnoIsFullDialog.setTitle(R2.String.DW_LOGIN_ANNO_NOTICE);
                        loginAnnoIsFullDialog.setMessage(R2.String.DW_MSG_LOGIN_ANNO_IS_FULL);
                        loginAnnoIsFullDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, null);
                        loginAnnoIsFullDialog.create();
                        loginAnnoIsFullDialog.show();
                    }

                    // After an add or after the full notice, the button and label are enabled,
                    // since the file then holds at least one annotation.
                    loginAnnoButton.setImageResource(R2.Drawable2.dw_loginanno);
                    loginAnnoButton.setEnabled(true);
                    loginAnnoLabel.setEnabled(true);
                    loginAnnoLabel.setTextColor(Color.BLACK);
                } else {
                    // adding the default login annotation failed
                    showErrorDialog(Integer.parseInt("-1"));
                }
            }
        });
        loginAnnoDialog.setNegativeButton(R2.String.DW_BUTTON_TITLE_NO, null);
        loginAnnoDialog.create();
        loginAnnoDialog.show();
    }

    /**
     * Public way back to the first page; it does nothing unless editMode is set.
     */
    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            toolBarFlipper.setInAnimation(context, R2.Anim.dw_push_right_in);
            toolBarFlipper.setOutAnimation(context, R2.Anim.dw_push_right_out);
            toolBarFlipper.showPrevious();
            dismissEditor();
            if (toolBarListener != null) {
                toolBarListener.setCurrentState(STATE_NONE);
            }
            currentState = STATE_NONE;
        }
    }

    /**
     * Returns the array itself, so a caller's writes change this toolbar's stored position.
     */
    public int[] getLocation() {
        return location;
    }

    /**
     * Recycles the thumbnail bitmaps that are not recycled yet and drops the matching thumbnail
     * view references; loginAnnoBitmaps must be loaded, and recycled bitmaps cannot be drawn
     * again.
     */
    protected void recycleLoginAnnoBitmaps() {
        for (int i = 0; i < loginAnnoBitmaps.length; i++) {
            if (!loginAnnoBitmaps[i].getBitmap().isRecycled()) {
                if (loginAnnoBitmaps[0].getBitmap() != null) {
                    loginAnnoBitmaps[i].getBitmap().recycle();
                    pageThumbViews[i] = null;
                }
            }
        }
    }

    /**
     * Non-cancelable alert for a files directory path that could not be resolved; confirming, or
     * pressing back, puts the page view into state 0 and calls isToolbarShowing.
     */
    private void showPathErrorDialog() {
        android.app.AlertDialog.Builder getPathFailedDialog = new HashedAlertDialogBuilder(context);
        getPathFailedDialog.setTitle(context.getString(R2.String.DW_TITLE_ALERT_ERROR));
        getPathFailedDialog.setMessage(context.getString(R2.String.DW_MSG_ERROR_GET_PATH_FAILED));
        getPathFailedDialog.setCancelable(false);
        getPathFailedDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                pageView.setCurrentState(STATE_NONE);
                pageView.isToolbarShowing();
            }
        });
        getPathFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses and resets like the button does; search is consumed without
                // effect; any other key returns false so the dialog handles it normally.
                boolean z = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    pageView.setCurrentState(STATE_NONE);
                    pageView.isToolbarShowing();
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                } else {
                    z = false;
                }

                return z;
            }

        });
        getPathFailedDialog.create().show();
    }

    /**
     * If isSilent is set in the dwUiSetting preferences, no dialog appears: the page view is reset
     * and the code goes to the error callback. Otherwise the code is turned into a message and
     * shown in a non-cancelable dialog.
     */
    private void showErrorDialog(int result) {
        boolean isSilent = context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE).getBoolean("isSilent",
                false);
        if (isSilent) {
            pageView.setCurrentState(STATE_NONE);
            pageView.isToolbarShowing();
            notifyErrorCallback(result);
        } else {
            String message = null;
            switch (result) {
                // Listed codes: -3 disk full, 3 memory, 6 file name, 7 file type, 19 version, 27
                // protected, 29 default error and 10000 JNI error.
                case -3:
                    message = context.getString(R2.String.DW_MSG_ERROR_DISK_IS_FULL);
                    break;
                case 3:
                    message = context.getString(R2.String.DW_MSG_ERROR_MEMORYOUTERROR);
                    break;
                case 6:
                    message = context.getString(R2.String.DW_MSG_ERROR_FILENAMEERROR);
                    break;
                case 7:
                    message = context.getString(R2.String.DW_MSG_ERROR_FILETYPEERROR);
                    break;
                case 19:
                    message = context.getString(R2.String.DW_MSG_ERROR_FILEVERSIONERROR);
                    break;
                case 27:
                    message = context.getString(R2.String.DW_MSG_ERROR_FILEPROTECTEDERROR);
                    break;
                case 29:
                    message = context.getString(R2.String.DW_MSG_ERROR_FILEDEFAULTERROR);
                    break;
                case 10000:
                    message = context.getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION);
                    break;
                default:
                    break;
            }
            // Negative codes other than -3, such as -1, get the generic message; non-negative
            // codes keep the switch's choice, which stays null for an unlisted code such as 5.
            if (result == -3 || result >= 0) {

            } else {
                message = context.getString(R2.String.DW_MSG_ERROR_OTHER);
            }
            android.app.AlertDialog.Builder addFailedDialog = new HashedAlertDialogBuilder(context);
            // The title is the JNI error string whatever the code is.
            addFailedDialog.setTitle(context.getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION));
            addFailedDialog.setCancelable(false);
            addFailedDialog.setMessage(message);
            addFailedDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pageView.setCurrentState(STATE_NONE);
                    pageView.isToolbarShowing();
                }
            });
            addFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean z = true;
                    // Back dismisses and resets as the button does, search is consumed, and other
                    // keys are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        pageView.setCurrentState(STATE_NONE);
                        pageView.isToolbarShowing();
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    } else {
                        z = false;
                    }

                    return z;
                }

            });
            addFailedDialog.create().show();
        }
    }

    /**
     * Maps renderer error codes to listener methods. Codes 3 and 6 call the listener on the
     * current thread; 7, 19, 27, 29 and 10000 each call it on a new thread; -3 and any other code
     * are not reported.
     */
    private void notifyErrorCallback(int errorCode) {
        final ErrorCallbackListener onViewExceptionCallBackListener = pageView.getViewExceptionListener();

        switch (errorCode) {
            case 3:
                if (onViewExceptionCallBackListener != null)
                    onViewExceptionCallBackListener.onMemoryError();
                break;
            case 6:
                if (onViewExceptionCallBackListener != null)
                    onViewExceptionCallBackListener.onFileNameError();
                break;
            case 7:
                if (onViewExceptionCallBackListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            onViewExceptionCallBackListener.onFileTypeError();
                        }
                    }.start();
                }
                break;
            case 19:
                if (onViewExceptionCallBackListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            onViewExceptionCallBackListener.onFileVersionError();
                        }
                    }.start();
                }
                break;
            case 27:
                if (onViewExceptionCallBackListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            onViewExceptionCallBackListener.onOpenAborted();
                        }
                    }.start();
                }
                break;
            case 29:
                if (onViewExceptionCallBackListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            onViewExceptionCallBackListener.onFileDefaultError();
                        }
                    }.start();
                }
                break;
            case 10000:
                if (onViewExceptionCallBackListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            onViewExceptionCallBackListener.onJniError();
                        }
                    }.start();
                }
                break;
            default:
                break;
        }
    }

    public int getState() {
        return currentState;
    }

    /**
     * Same as exitEditMode, but skipped entirely while loginAnnoFull is set.
     */
    protected void exitEditModeIfIdle() {
        if (!loginAnnoFull) {
            if (editMode) {
                editMode = false;
                toolBarFlipper.setInAnimation((Activity) context, R2.Anim.dw_push_right_in);
                toolBarFlipper.setOutAnimation((Activity) context, R2.Anim.dw_push_right_out);
                toolBarFlipper.showPrevious();
                dismissEditor();
                if (toolBarListener != null) {
                    toolBarListener.setCurrentState(STATE_NONE);
                }
                currentState = STATE_NONE;
            }
        }
    }

    public void setViewer(DWViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Opens the note pad panel for a new annotation. A running edit cycle is stopped first; while
     * the page animates or its current tiles are not rendered, it returns false and changes
     * nothing else.
     */
    boolean startTextAnnotation() {
        if (viewer.isEditCycleRunning())
            viewer.stopEditCycle();
        if (pageView.isAnimating() || !pageView.isCurrentTilesRendered())
            return false;
        editMode = true;
        deleteEnabled = false;
        slideToAnno();

        // A new note pad allows all three settings, and its values start from the saved
        // preferences, not from the last opened annotation.
        colorEnabled = true;
        fontColorEnabled = true;
        sizeEnabled = true;

        TextView anoImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoImgView);
        annoColor = PreferenceHelper.getInt(context, KEY_ANNO_COLOR, DEFAULT_ANNO_COLOR);
        anoImgView.setBackgroundColor(annoColor);
        TextView anoFontColorImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoFontColorTextView);
        annoFontColor = PreferenceHelper.getInt(context, KEY_ANNO_FONT_COLOR, DEFAULT_ANNO_FONT_COLOR);
        anoFontColorImgView.setBackgroundColor(annoFontColor);
        TextView anoSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_anoSizeView);
        annoFontSize = PreferenceHelper.getInt(context, KEY_ANNO_FONT_SIZE, DEFAULT_FONT_SIZE);
        anoSizeView.setText(String.valueOf(annoFontSize));

        ImageButton ib = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_anologinAnnoImgBtn);
        ib.setImageResource(R2.Drawable2.dw_loginanno_add_disable);
        ib.setEnabled(false);

        // fromEditing is cleared only when a listener is set; with no listener it keeps its
        // earlier value.
        if (toolBarListener != null) {
            toolBarListener.setCurrentState(STATE_ANNO);
            fromEditing = false;
            toolBarListener.setAnnotationParameter(annoColor, annoFontColor, annoFontSize);
        }

        currentState = STATE_ANNO;
        if (this instanceof AnnotationToolbar) {
            updateNotePadButtons();
        }
        return true;
    }

    /**
     * Freehand counterpart of startTextAnnotation, with the same refusal conditions; the
     * transparency flag is read back from preferences and sent along with color and size.
     */
    boolean startFreeHand() {
        if (viewer.isEditCycleRunning())
            viewer.stopEditCycle();
        if (pageView.isAnimating() || !pageView.isCurrentTilesRendered())
            return false;
        editMode = true;
        deleteEnabled = false;
        slideToFreeHand();
        TextView freeHandImgView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandImgView);
        freeHandColor = PreferenceHelper.getInt(context, KEY_FREEHAND_COLOR, DEFAULT_FREEHAND_COLOR);
        freeHandImgView.setBackgroundColor(freeHandColor);
        TextView freeHandSizeView = (TextView) toolBarLayout.findViewById(R2.Id.dw_freehandSizeView);
        freeHandSize = PreferenceHelper.getInt(context, KEY_FREEHAND_SIZE, DEFAULT_FREEHAND_SIZE);
        freeHandSizeView.setText(String.valueOf(freeHandSize));

        ImageButton ib = (ImageButton) toolBarLayout.findViewById(R2.Id.dw_freehandloginAnnoImgBtn);
        ib.setImageResource(R2.Drawable2.dw_loginanno_add_disable);
        ib.setEnabled(false);

        transparent = PreferenceHelper.getBoolean(context, KEY_IS_TRANSPARENT, true);
        if (toolBarListener != null) {
            toolBarListener.setCurrentState(STATE_FREEHAND);
            fromEditing = false;
            toolBarListener.setFreeHandParameter(freeHandColor, freeHandSize, transparent);
        }

        currentState = STATE_FREEHAND;
        return true;
    }

    /**
     * Enters login annotation mode at a touch point, with the same refusal conditions as the other
     * start methods. The subclass popup is shown before the toolbar slides, and loginAnnoFull is
     * set, which blocks handleBack, the login back button and exitEditModeIfIdle for as long as it
     * stays set.
     */
    boolean startPopupAnnotation(int touchX, int touchY, boolean isFocusable) {
        if (viewer.isEditCycleRunning())
            viewer.stopEditCycle();
        if (pageView.isAnimating() || !pageView.isCurrentTilesRendered())
            return false;
        editMode = true;
        deleteEnabled = false;
        loginAnnoActive = true;
        loginAnnoFull = true;
        showLoginAnnoPopup(loginAnnoButton, touchX, touchY, isFocusable);

        slideToLoginAnno();
        if (toolBarListener != null) {
            toolBarListener.setCurrentState(STATE_LOGIN_ANNO);
            fromEditing = false;
        }

        currentState = STATE_LOGIN_ANNO;
        return true;
    }

    int getFreeHandColor() {
        return freeHandColor;
    }

    /**
     * Subclass hooks that open the setting popups at a screen position.
     */
    abstract void openFreeHandColor(int x, int y);

    int getAnnoColor() {
        return annoColor;
    }

    int getAnnoFontColor() {
        return annoFontColor;
    }

    int getFreeHandSize() {
        return freeHandSize;
    }

    int getAnnoFontSize() {
        return annoFontSize;
    }

    /**
     * Subclass hook that shows the login annotation picker anchored at the given view and touch
     * point.
     */
    public abstract void showLoginAnnoPopup(View anchor, int touchX, int touchY, boolean isFocusable);

    abstract void openTransparent(int x, int y);

    boolean isTransparent2() {
        return transparent;
    }

    abstract void openFreeHandSize(int x, int y);

    abstract void openAnnoColor(int x, int y);

    abstract void openAnnoFontColor(int x, int y);

    /**
     * Subclass hook called on every return to the first page and from finishEditing; its result is
     * not used in this class.
     */
    public abstract boolean dismissEditor();

    abstract void openAnnoSize(int x, int y);

    abstract void openLoginAnno(int x, int y);

    /**
     * Counts the stored login annotations; on a renderer failure the error is posted to
     * messageHandler and 0 is returned, so 0 means either an empty file or a failure.
     * loginAnnoPath must already be built.
     */
    int getLoginAnnoCount() {
        Annotation[] annotation;
        try {
            annotation = (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(loginAnnoPath);
        } catch (JNIException e) {
            Message msg = Message.obtain();
            msg.obj = e.getMessage();
            msg.what = 1;
            messageHandler.sendMessage(msg);
            return 0;
        }
        int num = 0;
        if (annotation != null) {
            num = annotation.length;
        }
        return num;
    }

    /**
     * Predicates over currentState, one per STATE_ constant, for callers outside this class.
     */
    boolean isNoneState() {
        return currentState == STATE_NONE;
    }

    boolean isFreeHandState() {
        return STATE_FREEHAND == currentState;
    }

    boolean isAnnoState() {
        return STATE_ANNO == currentState;
    }

    boolean isOtherAnnoState() {
        return STATE_OTHER_ANNO == currentState;
    }

    boolean isLoginAnnoState() {
        return STATE_LOGIN_ANNO == currentState;
    }

    /**
     * Ends the edit without flipping the toolbar: it returns true when no listener is set, and
     * otherwise what isFinishAllowed says. editMode is cleared either way, so the back buttons
     * will not flip again until a new edit starts.
     */
    boolean finishEditing() {
        boolean succeed = true;
        dismissEditor();
        if (toolBarListener != null) {
            succeed = toolBarListener.isFinishAllowed();
        }
        editMode = false;
        return succeed;
    }

    /**
     * Receives freehand setting changes from the notify methods below.
     */
    void setFreeHandPropertyListener(ValueListener onFreeHandPropertyChangedListener) {
        freeHandListener = onFreeHandPropertyChangedListener;
    }

    void setNotePadTextPropertyListener(IndexListener onNotePadTextPropertyChangedListener) {
        notePadTextListener = onNotePadTextPropertyChangedListener;
    }

    /**
     * Each notifier hands a value to its listener on a new thread, so the listener runs off the
     * caller's thread and reads the field when that thread runs, possibly after a later change;
     * the font size goes to onIndexChanged.
     */
    void notifyFontSizeChanged() {
        if (notePadTextListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notePadTextListener.onIndexChanged(annoFontSize);
                }
            }).start();
        }
    }

    /**
     * The font color goes to onIndexSelected.
     */
    void notifyFontColorChanged() {
        if (notePadTextListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notePadTextListener.onIndexSelected(annoFontColor);
                }
            }).start();
        }
    }

    /**
     * The note pad background color goes to onIndexReset.
     */
    void notifyAnnoColorChanged() {
        if (notePadTextListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notePadTextListener.onIndexReset(annoColor);
                }
            }).start();
        }
    }

    /**
     * The transparency flag goes to onFlagChanged.
     */
    void notifyTransparencyChanged() {
        if (freeHandListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    freeHandListener.onFlagChanged(transparent);
                }
            }).start();
        }
    }

    /**
     * The freehand size goes to onValueReset.
     */
    void notifyFreeHandSizeChanged() {
        if (freeHandListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    freeHandListener.onValueReset(freeHandSize);
                }
            }).start();
        }
    }

    /**
     * The freehand color goes to onValueChanged.
     */
    void notifyFreeHandColorChanged() {
        if (freeHandListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    freeHandListener.onValueChanged(freeHandColor);
                }
            }).start();
        }
    }

    public void setAnnoCountListener(ProgressListener registeredAnnoCountChangedListener) {
        this.annoCountListener = registeredAnnoCountChangedListener;
    }

    /**
     * Receiver of toolbar state and settings. setCurrentState gets the STATE_ codes 0 to 4; the
     * parameter methods get the values chosen when an edit starts or a size popup closes;
     * isFinishAllowed decides finishEditing's result; getCurrentAnnoIndex names the annotation to
     * add as a login annotation.
     */
    public interface ToolBarListener {
        void setAnnotationParameter(int annoColor, int annoFontColor, int annoFontSize);

        void setCurrentState(int state);

        void setFreeHandParameter(int freeHandColor, int freeHandSize, boolean transparent);

        boolean isFinishAllowed();

        int getCurrentAnnoIndex();
    }
}
