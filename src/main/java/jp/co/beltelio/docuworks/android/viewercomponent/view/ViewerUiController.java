/*
 * Builds and runs the viewer's overlay controls: a title bar with the file name, a search bar with
 * a suggestion drop-down, a page-number label, a page seek bar, zoom buttons, and side popups that
 * list notes or child documents. The constructor inflates one of two frame layouts and sets up the
 * four hide runnables, and initViews looks up every widget and attaches its listeners; this class
 * itself handles most clicks and seek-bar events. Page moves arrive through update (as an
 * Observer, with a 0-based page) and onPageChanged (1-based). Both rewrite the "page, separator,
 * count" label, move the seek bar and pass the page to the UiCallbackListener on a new thread.
 * Picks made on the seek bar, a list row or a note are turned into LinkEvents for nativeDocument.
 * The popupWindow field holds the latest popup, isToolBarLocked is true while it shows, and
 * callers dismiss it before opening another.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWUiSettings.UiDisplayMode;

/**
 * UI for viewer.
 */
class ViewerUiController extends ViewerOverlayBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		Observer {
	/**
	 * Inflated once in initViews and reused for every note popup; its id is compared with the
	 * popup's content view to tell which list is open.
	 */
	private ViewGroup notePopupView;
	/**
	 * Inflated once in initViews and filled by populateDocList; like notePopupView, its id
	 * identifies the open popup.
	 */
	private ViewGroup docPopupView;
	private ImageView notesListButton;
	private ImageView actionBarButton;
	/**
	 * Seek bar range set by setupSeekBar: 10000 when there are fewer than 100 pages, otherwise the
	 * page count. Progress is mapped to pages by dividing by this value.
	 */
	private int seekBarMax = 0;
	/**
	 * True when the last scan found no notes; it keeps the notes button disabled in setNoteEnabled
	 * and stops onLinkClicked from opening the note popup.
	 */
	private boolean noNoteInfo = false;
	/**
	 * 1-based page last reported by update or onPageChanged; it decides which document row
	 * highlightDocument marks.
	 */
	private int currentPage = 0;
	/**
	 * Null until showPopup first runs; each showPopup replaces it with a new window.
	 */
	private PopupWindow popupWindow;
	private ListView noteListView;
	/**
	 * Set after a note scan so the note list is rebuilt lazily the next time it is opened; cleared
	 * once populateNoteList has run.
	 */
	private boolean needsNoteRefresh = false;
	private NoteListAdapter noteListAdapter;
	private LinearLayout titleBar;
	private ToolBarLinearLayout searchButtonBar;
	/**
	 * Set through setEventListener; while null, update never schedules the controls to hide.
	 */
	private EditableCheck uiListener;
	private final Context activityContext;
	private TextView fileNameView;
	/**
	 * 1-based index of the document whose row is highlighted; 0 means no row has been highlighted
	 * yet.
	 */
	private int highlightedDocIndex;

	private Drawable clearIcon;
	private RelativeLayout frameLayout;
	/**
	 * Passed to SuggestionAdapter as its maxMatchCount, so a filtered drop-down holds at most 20
	 * entries.
	 */
	private static final int SUGGESTION_LIMIT = 20;
	private static final int DEFAULT_MATCH_COUNT = 10;

	/**
	 * Refreshed from clearIcon's bounds whenever the search text turns non-empty; the touch
	 * listener uses its width as the tap zone at the field's right edge.
	 */
	private Rect clearIconBounds = new Rect();
	/**
	 * True once a search has run from the keyboard action, and false again after onPageHidden;
	 * setTitleBarAutoHide uses it to decide whether the search button bar comes back.
	 */
	private boolean searchActive = false;
	private SeekBar seekBar;
	private ToolBarLinearLayout searchBar;
	/**
	 * With fewer pages than this the seek bar uses a fine 0..10000 range, for example 40 pages
	 * gives steps of 250; with 250 pages the range is 0..250.
	 */
	private static final int SEEKBAR_PAGE_THRESHOLD = 100;
	private static final int SEEKBAR_DEFAULT_MAX = 10000;
	private static final int ONE_PAGE = 1;
	/**
	 * Scroll position of the note list, saved on every scroll-state change and restored before the
	 * note popup is shown again.
	 */
	private Parcelable noteListScrollState;
	private ZoomControls zoomControls;
	private int notePageIndex;
	/**
	 * The field's original key listener, captured in setupSearchListeners, so that
	 * disableSearchInput can drop it and enableSearchInput can put it back.
	 */
	private KeyListener searchKeyListener;

	/**
	 * Needs an Activity as context, because the zoom buttons and syncSeekBarProgress cast it to
	 * Activity to find the DocumentView.
	 */
	public ViewerUiController(final Context context, final LinearLayout parent, final DocumentPagerAdapter adapter,
			final DocumentView documentView, final boolean isMultiTouch, final UiCallbackListener listener) {
		super(context, parent, adapter, documentView, listener);
		activityContext = context;

		final LayoutInflater inflater = LayoutInflater.from(activityContext);
		// Chooses the multi-touch or plain frame layout; both must provide every id looked up
		// below, apart from zoomControls, which is null-checked throughout.
		if (isMultiTouch) {
			frameLayout = (RelativeLayout) inflater.inflate(R2.Layout.dw_complexframelayoutsupportmultitouch, null);
		} else {
			frameLayout = (RelativeLayout) inflater.inflate(R2.Layout.dw_complexframelayout, null);
		}
		// The frame becomes a child of parentLayout, so show() removes it by clearing
		// parentLayout.
		parentLayout.addView(frameLayout);
		pageNumberButton = (TextView) frameLayout.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout);
		titleBar = (LinearLayout) frameLayout.findViewById(R2.Id.dw_titleBar);
		searchBar = (ToolBarLinearLayout) frameLayout.findViewById(R2.Id.dw_searchBar);
		searchButtonBar = (ToolBarLinearLayout) frameLayout.findViewById(R2.Id.dw_searchButtonBar);
		seekBar = (SeekBar) frameLayout.findViewById(R2.Id.dw_seekBar);
		zoomControls = (ZoomControls) frameLayout.findViewById(R2.Id.dw_zoomControls);

		// Hides the title and search bars through onPageSelected, but not while text search mode
		// is on, so the search field stays reachable.
		titleBarHideTask = new Runnable() {

			@Override
			public void run() {
				if (!TextSearchManager.getInstance().getSearchMode()) {
					onPageSelected();
				}
			}
		};

		// Hides the page-number label through onScrollEnd, but not during search mode.
		pageNumHideTask = new Runnable() {

			@Override
			public void run() {
				if (!TextSearchManager.getInstance().getSearchMode()) {
					onScrollEnd();
				}
			}
		};

		// Hides the seek bar through onScrollStart, with no search-mode check.
		seekBarHideTask = new Runnable() {

			@Override
			public void run() {
				onScrollStart();
			}
		};

		// Each of the four runnables is posted on the base class's handler, and
		// keepControlsVisible removes all of them at once.
		zoomHideTask = new Runnable() {
			@Override
			public void run() {
				if (!TextSearchManager.getInstance().getSearchMode()) {
					hideControls();
				}
			}
		};

		// Must run before the colouring below, because fileNameView is first assigned inside
		// initViews.
		initViews();

		// Background color
		titleBar.setBackgroundColor(getTitleBarBackgroundColor());
		searchBar.setBackgroundColor(getTitleBarBackgroundColor());
		searchButtonBar.setBackgroundColor(getTitleBarBackgroundColor());

		// TextColor
		int textColor = getTitleBarFontColor();
		fileNameView.setTextColor(textColor);

	}

	private void initViews() {
		// The page label stays hidden when the "pageNum" toolbar setting is off; its click
		// listener is attached anyway.
		if (!isToolBarShown("pageNum")) {
			pageNumberButton.setVisibility(View.GONE);
		}
		pageNumberButton.setOnClickListener(this);
		// The zoom buttons work on the DocumentView found through the activity, passing a scale of
		// 2.0 to zoom in and 0.5 to zoom out, and then restart the hide timers.
		if (zoomControls != null) {
			zoomControls.setOnZoomInClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(final View view) {
					DocumentView docView = (DocumentView) ((Activity) activityContext).findViewById(R2.Id.dw_viewpager);

					docView.getPageView().zoomToScale(2.0F, false);
					scheduleAllHide();
				}
			});
			zoomControls.setOnZoomOutClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(final View view) {
					DocumentView docView = (DocumentView) ((Activity) activityContext).findViewById(R2.Id.dw_viewpager);
					docView.getPageView().zoomToScale(0.5F, false);
					scheduleAllHide();
				}
			});
		}

		fileNameView = (TextView) frameLayout.findViewById(R2.Id.dw_dwFileName);
		// The title starts as the plain file name; highlightDocument and onPageChanged later add a
		// document label, and onSearchEnd adds or removes a "* " prefix.
		fileNameView.setText(documentAdapter.getDocument().getOriginalFileName());
		// Must follow the seek bar lookup in the constructor and precede any page update, since
		// the progress arithmetic divides by seekBarMax.
		setupSeekBar();

		final LayoutInflater inflater = LayoutInflater.from(activityContext);
		notePopupView = (ViewGroup) inflater.inflate(R2.Layout.dw_noteview_pop, null);
		docPopupView = (ViewGroup) inflater.inflate(R2.Layout.dw_docview_pop, null);
		notesListButton = (ImageView) frameLayout.findViewById(R2.Id.dw_notesListButton);
		ImageView docListButton = (ImageView) frameLayout.findViewById(R2.Id.dw_docListButton);
		ImageView searchStartButton = (ImageView) frameLayout.findViewById(R2.Id.dw_searchButton);

		Button searchCancelButton = (Button) frameLayout.findViewById(R2.Id.dw_cancelButton);
		Button searchBackward = (Button) frameLayout.findViewById(R2.Id.dw_searchbackward);
		Button searchForward = (Button) frameLayout.findViewById(R2.Id.dw_searchforward);

		actionBarButton = (ImageView) frameLayout.findViewById(R2.Id.dw_actionBarButton);

		// The menu button is shown only when the UI settings allow it.
		if (isMenuButtonDisplayed()) {
			actionBarButton.setVisibility(View.VISIBLE);
		} else {
			actionBarButton.setVisibility(View.GONE);
		}

		// A menu tap stops the pending hides and calls the listener on a new thread, so
		// onMenuButtonClicked runs off the UI thread and must not touch views directly.
		actionBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				keepControlsVisible();
				if (uiCallbackListener != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							uiCallbackListener.onMenuButtonClicked(v);
						}
					}).start();
				}
			}
		});
		// Must be assigned before onPageSelected runs below, since that method hides the soft
		// keyboard for this field.
		autoCompleteView = (AutoCompleteTextView) frameLayout.findViewById(R2.Id.dw_searchKeyWord);

		// With the title bar setting off, the bars are hidden right away; otherwise listeners are
		// told the title bar is shown.
		if (!isToolBarShown("titleBar")) {
			onPageSelected();
		} else {
			notifyTitleBarShown();
		}

		Resources res = autoCompleteView.getResources();
		// Loaded before setupSearchListeners, whose text watcher attaches this icon.
		clearIcon = res.getDrawable(R2.Drawable2.dw_ic_clear_search_api_holo_light);

		setupSearchListeners();

		ImageView contDocListButton = (ImageView) frameLayout.findViewById(R2.Id.contDocListButton);
		// A SinglePageDocument shows only the cont-doc button and hides the doc list and search
		// buttons; a MultiDocument gets its document list built; any other document hides the doc
		// list button.
		if (documentAdapter.getDocument() instanceof SinglePageDocument) {
			contDocListButton.setVisibility(View.VISIBLE);
			docListButton.setVisibility(View.GONE);
			searchStartButton.setVisibility(View.GONE);

			updateContDocListButton();
		} else {
			contDocListButton.setVisibility(View.GONE);

			if (documentAdapter.getDocument() instanceof MultiDocument) {
				populateDocList(docPopupView);
			} else {
				docListButton.setVisibility(View.GONE);
			}
		}

		contDocListButton.setOnClickListener(this);

		// With no pages, search is disabled and its icon greyed out.
		if (documentAdapter.getCount() == 0) {
			searchStartButton.setImageResource(R2.Drawable2.dw_ic_button_search_disable);
			searchStartButton.setEnabled(false);
		}
		notesListButton.setOnClickListener(this);
		docListButton.setOnClickListener(this);
		searchStartButton.setOnClickListener(this);
		searchCancelButton.setOnClickListener(this);
		searchBackward.setOnClickListener(this);
		searchForward.setOnClickListener(this);
		autoCompleteView.setOnClickListener(this);
		// A long press clears any text selection and returns false, so the field's own long-press
		// handling still runs.
		autoCompleteView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				TextSelectionController.getInstance().clearSelection();
				return false;
			}
		});

		// On success the note list is marked for rebuild; if the scan throws, needsNoteRefresh
		// keeps its earlier value.
		try {
			refreshNoteButton();
			needsNoteRefresh = true;
		} catch (JNIException ex) {
			Log.e("JNIException", ex.getMessage());
		}
	}

	/**
	 * Recomputes the seek bar range and visibility whenever the text selection is cleared.
	 */
	@Override
	public void onSelectionCleared() {
		setupSeekBar();
	}

	/**
	 * A document with 0 or 1 pages hides the seek bar and notifies listeners; the range is still
	 * set so later progress arithmetic has a value.
	 */
	private void setupSeekBar() {
		if (SEEKBAR_PAGE_THRESHOLD > documentAdapter.getCount()) {
			seekBarMax = SEEKBAR_DEFAULT_MAX;
		} else {
			seekBarMax = documentAdapter.getCount();
		}
		seekBar.setMax(seekBarMax);
		seekBar.setOnSeekBarChangeListener(this);

		if (documentAdapter.getCount() == 0 || ONE_PAGE == documentAdapter.getCount()) {
			seekBar.setVisibility(View.GONE);
			notifySeekBarHidden();
		}
	}

	/**
	 * Reopens the document before rescanning its annotations, then marks the note list for rebuild
	 * on the next open.
	 */
	@Override
	public void onPause() throws JNIException {
		documentAdapter.getDocument().open();
		refreshNoteButton();
		needsNoteRefresh = true;
	}

	/**
	 * Stops at the first NotePadTextAnnotation found; an empty list or a list with no such
	 * annotation disables the notes button.
	 */
	private void refreshNoteButton() throws JNIException {
		boolean hasNoteInfo = false;
		final List<Annotation> annoList = documentAdapter.getDocument().getAnnotations();
		if (!annoList.isEmpty()) {
			for (int i = 0; i < annoList.size(); i++) {
				Annotation anno = annoList.get(i);
				if (anno instanceof NotePadTextAnnotation) {
					hasNoteInfo = true;
					break;
				}
			}
		}
		if (hasNoteInfo) {
			noNoteInfo = false;
			notesListButton.setImageResource(R2.Drawable2.dw_annolist_bg);
			notesListButton.setEnabled(true);
		} else {
			noNoteInfo = true;
			notesListButton.setImageResource(R2.Drawable2.dw_ic_annotate_list_disable);
			notesListButton.setEnabled(false);
		}
	}

	/**
	 * populate note.
	 * 
	 * @param noteviewpop
	 *            container
	 * @throws JNIException
	 *             exception
	 */
	private void populateNoteList(final ViewGroup noteviewpop) throws JNIException {
		// Uses the edited annotation list, which may differ from the list refreshNoteButton scans;
		// an empty list disables the notes button.
		final List<Annotation> annoList = documentAdapter.getDocument().getEditedAnnotations();

		if (annoList.isEmpty()) {
			noNoteInfo = true;
			notesListButton.setImageResource(R2.Drawable2.dw_ic_annotate_list_disable);
			notesListButton.setEnabled(false);
		} else {
			final TableLayout noteListLayout = (TableLayout) noteviewpop.findViewById(R2.Id.dw_noteview_pop_tableLayout);
			noteListView = (ListView) noteviewpop.findViewById(R2.Id.dw_noteview_pop_list);
			noteListView.setDivider(null);
			// The table is cleared before the title row and split line are added, so repeated
			// rebuilds do not stack headers.
			noteListLayout.removeAllViews();
			final TableRow noteListTitle = (TableRow) inflateView(R2.Layout.dw_note_list_title);
			final LinearLayout noteListSplitLine = (LinearLayout) inflateView(R2.Layout.dw_note_list_split_line);
			noteListLayout.addView(noteListTitle);
			noteListLayout.addView(noteListSplitLine);
			noteListLayout.setColumnShrinkable(2, true);

			// A new adapter is made on every rebuild, which also resets the selected row.
			noteListAdapter = new NoteListAdapter(annoList);
			noteListView.setAdapter(noteListAdapter);
			noteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Each scroll-state change saves the position for later restore and redraws the rows,
			// so the selected highlight follows recycled views.
			noteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					noteListScrollState = view.onSaveInstanceState();
					noteListAdapter.notifyDataSetChanged();
				}

				@Override
				public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
						final int totalItemCount) {
				}
			});

			if (noteListLayout.getChildCount() == 1) {
				noNoteInfo = true;
				notesListButton.setImageResource(R2.Drawable2.dw_ic_annotate_list_disable);
				notesListButton.setEnabled(false);
			} else {
				noNoteInfo = false;
				notesListButton.setImageResource(R2.Drawable2.dw_annolist_bg);
				notesListButton.setEnabled(true);
			}
		}
	}

	/**
	 * populate document.
	 * 
	 * @param noteviewpop
	 *            container
	 */
	private void populateDocList(final ViewGroup noteviewpop) {
		// Rows are added to a table that is never cleared, so this is meant to run once, as
		// initViews does.
		final TableLayout docListLayout = (TableLayout) noteviewpop.findViewById(R2.Id.dw_docview_pop_tableLayout);
		docListLayout.setColumnShrinkable(0, true);

		List<ChildDocument> docList;
		try {
			// On a JNI failure the list stays empty and the buttons are left as they are.
			docList = ((MultiDocument) documentAdapter.getDocument()).getDocuments();
		} catch (JNIException ex) {
			Log.e("JNIException", ex.getMessage());
			return;
		}

		// A binder with no child documents disables the doc list button.
		if (docList.isEmpty()) {
			ImageView docListButton = (ImageView) frameLayout.findViewById(R2.Id.dw_docListButton);
			docListButton.setImageResource(R2.Drawable2.dw_ic_binder_disable);
			docListButton.setEnabled(false);
		} else {
			for (int docIndex = 0; docIndex < docList.size(); docIndex++) {
				final ChildDocument doc = docList.get(docIndex);

				final TableRow docListItem = (TableRow) inflateView(R2.Layout.dw_doc_list_item);

				final TextView nameTV = (TextView) docListItem.findViewById(R2.Id.dw_nameView);
				// The label comes from the child's getPageLabel with its list index; the second
				// column shows the child's page count.
				nameTV.setText(doc.getPageLabel(docIndex));

				final TextView pageCountTV = (TextView) docListItem.findViewById(R2.Id.dw_pageCountView);
				pageCountTV.setText(String.valueOf(doc.getPageCount()));

				docListLayout.addView(docListItem);
				// When the binder itself has no pages, the last row starts out highlighted.
				if (documentAdapter.getDocument().getPageCount() == 0 && docIndex == docList.size() - 1) {
					docListItem.setBackgroundColor(Color.BLUE);
				}

				// The row id is the 0-based list index.
				docListItem.setId(docIndex);

				// Rows for documents with no pages get no click listener, so they cannot be
				// opened.
				if (doc.getPageCount() != 0) {

					docListItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (uiCallbackListener != null) {
								// The layout callback is posted to the current thread's looper, so
								// it runs after this click has closed the popup and sent the link
								// event.
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										uiCallbackListener.onLayoutChanged();
									}
								});
							}

							dismissPopupWindow();

							// A "linkfromdocument" event carrying the chosen child document is
							// handed to the native document to move the view.
							LinkEvent event = new LinkEvent();
							event.setLink("linkfromdocument");
							event.setDocument(doc);

							try {
								nativeDocument.handleLinkEvent(event);
							} catch (JNIException ex) {
								Log.e("JNIException", ex.getMessage());
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Only user drags are handled; setProgress calls from update and setPageProgress do not
	 * re-enter the page logic.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean isUser) {
		if (isUser) {
			int mChangedPageNum;
			// Vertical books run the bar right to left. With 4 pages and seekBarMax 10000 the step
			// is 10000/3 = 3333.3, so progress 6000 gives 4 - 1 - 1 = 2; progress 10000 gives 0,
			// which is raised to 1, and progress 0 forces the last page, 4.
			if (documentAdapter.isVerticalBook()) {
				mChangedPageNum = documentAdapter.getDocument().getPageCount()
						- (int) (progress / ((float) seekBarMax / (documentAdapter.getDocument().getPageCount() - 1))) - 1;
				// If mChangedPageNum is 0, set to one
				if (mChangedPageNum == 0) {
					mChangedPageNum = 1;
				} else if (mChangedPageNum > documentAdapter.getDocument().getPageCount()) {
					mChangedPageNum = 1;
				}

				if (seekBar.getProgress() == 0) {
					mChangedPageNum = documentAdapter.getDocument().getPageCount();
				}
			} else {
				// Left to right with 4 pages: step 2500, so progress 6000 gives 6000/2500 = 2.4,
				// truncated to 2, plus 1 = page 3; progress 10000 gives 5, which is clamped to 4.
				mChangedPageNum = (int) (progress / ((float) seekBarMax / documentAdapter.getDocument().getPageCount())) + 1;
				if (seekBar.getProgress() == 0) {
					mChangedPageNum = 1;
				}
				// If mChangedPageNum is greater, set the last value
				if (mChangedPageNum > documentAdapter.getDocument().getPageCount()) {
					mChangedPageNum = documentAdapter.getDocument().getPageCount();
				}
			}

			// In expand mode 1 when not expanded vertically, odd pages are shown as they are and
			// even pages as one less, so page 4 reads "3".
			if (documentAdapter.getExpandMode() == 1 && !documentAdapter.isExpandVertical()) {
				if (mChangedPageNum % 2 != 0) {
					pageNumberButton.setText(mChangedPageNum + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
							+ documentAdapter.getDocument().getPageCount());
				} else {
					pageNumberButton.setText(mChangedPageNum - 1 + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
							+ documentAdapter.getDocument().getPageCount());
				}
			} else if (documentAdapter.getExpandMode() == 2 && !documentAdapter.isExpandVertical()) {
				// In expand mode 2 when not expanded vertically, odd pages other than 1 are shown
				// as one less, so 5 reads "4", while page 1 and even pages show as they are.
				if (mChangedPageNum != 1 && (mChangedPageNum == 1 || mChangedPageNum % 2 != 0)) {
					if (mChangedPageNum != 1 && mChangedPageNum % 2 != 0) {
						pageNumberButton.setText(mChangedPageNum - 1
							+ activityContext.getResources().getString(R2.String.DW_BACKSLASH) + documentAdapter.getDocument()
								.getPageCount());
					}
				} else {
					pageNumberButton.setText(mChangedPageNum + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
							+ documentAdapter.getDocument().getPageCount());
				}
			} else {
				pageNumberButton.setText(mChangedPageNum + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
						+ documentAdapter.getDocument().getPageCount());
			}

			// Listeners get the computed page, which in the two expand modes can differ from the
			// label by one.
			notifyPageChange(mChangedPageNum);
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// Stops the hide timers for the length of the drag and clears any text selection.
		keepControlsVisible();
		TextSelectionController.getInstance().clearSelection();
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// Restarts the hide timers that onStartTrackingTouch cancelled.
		scheduleAllHide();
		// The page number is read back from the label as the text before the DW_BACKSLASH
		// separator. Every place that sets pageNumberButton must keep the "page, separator, count"
		// form or this parse fails. The label is 1-based, while LinkEvent takes a 0-based index.
		int pageNumber = Integer.valueOf(pageNumberButton.getText().toString().substring(0,
				pageNumberButton.getText().toString().indexOf(activityContext.getResources().getString(R2.String.DW_BACKSLASH))));
		final LinkEvent event = new LinkEvent(pageNumber - 1);
		event.setLink("linkfrompage");
		try {
			nativeDocument.handleLinkEvent(event);
		} catch (JNIException ex) {
			Log.e("JNIException", ex.getMessage());
		}
	}

	@Override
	public void onClick(final View clickedView) {
		// Every click clears the text selection before being dispatched on the view id.
		TextSelectionController.getInstance().clearSelection();
		final int id = clickedView.getId();

		if (id == R2.Id.dw_notesListButton) {
			// The saved scroll position is restored before the list may be rebuilt and shown.
			if (noteListScrollState != null) {
				noteListView.onRestoreInstanceState(noteListScrollState);
			}
			if (needsNoteRefresh) {
				try {
					populateNoteList(notePopupView);
				} catch (JNIException ex) {
					Log.e("JNIException", ex.getMessage());
				}
				needsNoteRefresh = false;
			}
			// With a popup open, it is closed first and the note popup opens only if another popup
			// was showing, so a second tap on the notes button closes the list.
			if (isToolBarLocked()) {
				onControlsReleased();
				if (popupWindow.getContentView().getId() != notePopupView.getId()) {
					showPopup(notePopupView);
				}
			} else {
				showPopup(notePopupView);
			}
		}

		// Same toggle as the notes button, then the row for the current page's document is
		// highlighted.
		if (id == R2.Id.dw_docListButton) {
			if (isToolBarLocked()) {
				onControlsReleased();
				if (popupWindow.getContentView().getId() != docPopupView.getId()) {
					showPopup(docPopupView);
				}
			} else {
				showPopup(docPopupView);
			}
			highlightDocument(currentPage);
		}

		// With a popup open, a tap on the page label only closes it; otherwise the page-number
		// dialog opens, but only when there is more than one page.
		if (id == R2.Id.dw_pageNumberTextForComplexFrameLayout) {
			if (isToolBarLocked()) {
				onControlsReleased();
			} else if (ONE_PAGE < documentAdapter.getDocument().getPageCount()) {
				showPageNumberDialog();
			}
		}

		if (id == R2.Id.dw_searchButton) {
			onPageShown();
		}

		if (id == R2.Id.dw_cancelButton) {
			onPageHidden();
		}

		// Both arrows search only with non-blank text; performSearchIfNotEmpty first hides the
		// keyboard, locks the field and saves the query to history.
		if (id == R2.Id.dw_searchbackward) {
			if (performSearchIfNotEmpty()) {
				String searchString = autoCompleteView.getText().toString().trim();
				TextSearchManager.getInstance().searchBackward(searchString);
			}
		}

		if (id == R2.Id.dw_searchforward) {
			if (performSearchIfNotEmpty()) {
				String searchString = autoCompleteView.getText().toString().trim();
				TextSearchManager.getInstance().searchForward(searchString);
			}
		}

		// Closes any open popup, then tells the listener on a new thread that the inner document
		// is closed.
		if (id == R2.Id.contDocListButton) {
			if (isToolBarLocked()) {
				onControlsReleased();
			}
			if (uiCallbackListener != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						uiCallbackListener.onInnerDocumentClosed();
					}
				}).start();
			}
		}
	}

	/**
	 * Does not dismiss an earlier popup itself: callers close any open one first.
	 */
	@SuppressWarnings("deprecation")
	private void showPopup(final ViewGroup viewGroup) {
		// The local titleBar shadows the field; it is looked up through parentLayout and gives the
		// height used for the offset.
		LinearLayout titleBar = (LinearLayout) parentLayout.findViewById(R2.Id.dw_titleBar);
		int popWidth, popHeight, xOffset, yOffset;

		int[] location = { 0, 0 };
		parentLayout.getLocationOnScreen(location);

		// The popup takes the right half of the parent. When a bar is visible, for example with a
		// parent of 1080x1920 at (0,0) and a bar 120 high, it is 540x1800 at (540, 120); otherwise
		// it is 540x1920 at (540, 0).
		if ((this.titleBar.getVisibility() == View.VISIBLE || searchBar.getVisibility() == View.VISIBLE)
				&& frameLayout.getVisibility() == View.VISIBLE) {
			popWidth = parentLayout.getWidth() / 2;
			popHeight = parentLayout.getHeight() - titleBar.getHeight();
			xOffset = location[0] + parentLayout.getWidth() - popWidth;
			yOffset = location[1] + titleBar.getHeight();
		} else {
			popWidth = parentLayout.getWidth() / 2;
			popHeight = parentLayout.getHeight();
			xOffset = location[0] + parentLayout.getWidth() - popWidth;
			yOffset = location[1];
		}
		// The popup is not focusable, so key input stays with the activity; the empty
		// BitmapDrawable gives it a background.
		popupWindow = new PopupWindow(viewGroup, popWidth, popHeight, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R2.Style.DW_Popup_Animation);
		popupWindow.showAtLocation((View) frameLayout.findViewById(R2.Id.dw_parentNotePop), Gravity.TOP | Gravity.LEFT, xOffset,
				yOffset);
		popupWindow.update();
		// While a popup is open the seek bar is disabled and the hide timers are stopped;
		// dismissPopupWindow undoes both.
		seekBar.setEnabled(false);
		keepControlsVisible();
	}

	private void highlightDocument(final int curPage) {
		if (documentAdapter.getDocument() instanceof MultiDocument && documentAdapter.getCount() != 0) {
			final MultiDocument binder = (MultiDocument) documentAdapter.getDocument();
			TableLayout ableLayout = (TableLayout) docPopupView.findViewById(R2.Id.dw_docview_pop_tableLayout);
			try {
				// The page is turned from 1-based to 0-based for getPage, and the document index
				// from 0-based to 1-based. For example, page 5 in the second document gives
				// docIndex 2, so child 3 is coloured and the title uses getPageLabel(1).
				int docIndex = binder.getPage(curPage - 1).getDocIndex() + 1;
				// On first use only the new row is coloured; later the previous row is cleared
				// before the new one is coloured, and nothing changes if the document is the same.
				if (highlightedDocIndex == 0) {
					ableLayout.getChildAt(docIndex + 1).setBackgroundColor(Color.BLUE);
				} else if (docIndex != highlightedDocIndex) {
					ableLayout.getChildAt(highlightedDocIndex + 1).setBackgroundColor(Color.TRANSPARENT);
					ableLayout.getChildAt(docIndex + 1).setBackgroundColor(Color.BLUE);
				}
				ableLayout.invalidate();
				highlightedDocIndex = docIndex;
				String docName;
				// Keeps the "* " edited marker that onSearchEnd may have added, then appends the
				// document label in parentheses.
				if (fileNameView.getText().toString().contains("*")) {
					docName = "* " + binder.getOriginalFileName();
				} else {
					docName = binder.getOriginalFileName();
				}
				String completeName = docName + "(" + binder.getPageLabel(docIndex - 1) + ")";
				fileNameView.setText(completeName);
			} catch (JNIException ex) {
				Log.e("JNIException", ex.getMessage());
			}
		}
	}

	@Override
	public boolean isLoading() {
		return titleBar.getVisibility() == View.VISIBLE || searchBar.getVisibility() == View.VISIBLE;
	}

	@Override
	public void keepControlsVisible() {
		handler.removeCallbacks(titleBarHideTask);
		handler.removeCallbacks(pageNumHideTask);
		handler.removeCallbacks(seekBarHideTask);
		handler.removeCallbacks(zoomHideTask);
	}

	@Override
	public void setVisibility2(int isVisibility) {
	}

	/**
	 * Hides the whole frame, not only the zoom buttons, unless a popup is open.
	 */
	@Override
	public void hideZoomControls() {
		if (!isToolBarLocked()) {
			frameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void update(final Observable observable, final Object data) {
		// Auto-hide is scheduled only when no popup is open and the attached EditableCheck reports
		// that the view is not editable.
		if (!isToolBarLocked()) {
			if (uiListener != null && !uiListener.isEditable()) {
				scheduleAllHide();
			}
		}
		currentPage = (Integer) data + 1;
		if (documentAdapter.getDocument() instanceof MultiDocument) {
			highlightDocument(currentPage);
		}
		pageNumberButton.setText(currentPage + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
				+ documentAdapter.getDocument().getPageCount());
		notifyPageChange(currentPage);
		syncSeekBarProgress();
	}

	/**
	 * Progress is the current item times the truncated step. With 4 pages and seekBarMax 10000 the
	 * step is 3333, so the last item, 3, gives 9999.
	 */
	private void syncSeekBarProgress() {
		final DocumentView docView = (DocumentView) ((Activity) activityContext).findViewById(R2.Id.dw_viewpager);
		seekBar.setProgress(docView.getCurrentItem() * (int) ((float) seekBarMax / (documentAdapter.getCount() - 1)));
	}

	/**
	 * An isHorizional of 1 means left to right: (page-1) times the step. Any other value mirrors
	 * it, so with 4 pages page 1 gives (4-1)*3333 = 9999.
	 */
	private void setPageProgress(final int page, final int isHorizional) {
		if (ONE_PAGE == isHorizional) {
			seekBar.setProgress((page - 1) * ((int) ((float) seekBarMax / (documentAdapter.getCount() - 1))));
		} else {
			seekBar.setProgress((documentAdapter.getCount() - page)
					* (int) ((float) seekBarMax / (documentAdapter.getDocument().getPageCount() - 1)));
		}
		// When the seek bar setting is off, the bar is hidden again after every update.
		if (!isToolBarShown("seekBar")) {
			onScrollStart();
		}
	}

	@Override
	public void show() {
		// Removes the frame from the parent, then closes any popup and both dialogs.
		parentLayout.removeAllViews();
		if (isToolBarLocked()) {
			onControlsReleased();
		}
		if (pageNumberDialog != null) {
			pageNumberDialog.dismiss();
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		if (isToolBarLocked()) {
			onControlsReleased();
		}
		if (pageNumberDialog != null) {
			pageNumberDialog.dismiss();
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
	}

	@Override
	public boolean isToolBarLocked() {
		// A popup that was created but then dismissed does not count as locked.
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onControlsReleased() {
		dismissPopupWindow();
	}

	/**
	 * Requires popupWindow to be set, meaning showPopup has run; it re-enables the seek bar and
	 * restarts the hide timers.
	 */
	private void dismissPopupWindow() {
		popupWindow.dismiss();
		seekBar.setEnabled(true);
		scheduleAllHide();
	}

	public void hideSearchKeyboard() {
		hideSoftInput(autoCompleteView);
	}

	@Override
	public boolean isNoteVisible() {
		boolean hasProcessed = true;
		if (isToolBarLocked()) {
			onControlsReleased();
		} else if (TextSearchManager.getInstance().getSearchMode()) {
			TextSearchManager.getInstance().reset2();
			onBookmarkChanged();
		} else {
			hasProcessed = false;
		}
		return hasProcessed;
	}

	@Override
	public void onResume() {
		if (isToolBarLocked()) {
			if (notePopupView.isShown()) {
				popupWindow.dismiss();
				if (noteListScrollState != null) {
					noteListView.onRestoreInstanceState(noteListScrollState);
				}
				showPopup(notePopupView);
			} else {
				popupWindow.dismiss();
				showPopup(docPopupView);
			}
		}
	}

	@Override
	public void setNoteEnabled(final boolean isNoteEnable) {
		if (!isNoteEnable || noNoteInfo) {
			if (isToolBarLocked()) {
				if (popupWindow.getContentView().getId() == notePopupView.getId()) {
					onControlsReleased();
				}
			}
			notesListButton.setImageResource(R2.Drawable2.dw_ic_annotate_list_disable);
			notesListButton.setEnabled(false);
		} else {
			notesListButton.setImageResource(R2.Drawable2.dw_annolist_bg);
			notesListButton.setEnabled(true);
		}
	}

	@Override
	public void onPageChanged(final int pageNumber, final int isHorizional) {
		pageNumberButton.setText(pageNumber + activityContext.getResources().getString(R2.String.DW_BACKSLASH)
				+ documentAdapter.getDocument().getPageCount());
		notifyPageChange(pageNumber);
		this.currentPage = pageNumber;
		setPageProgress(pageNumber, isHorizional);
		if (documentAdapter.getDocument() instanceof MultiDocument) {
			MultiDocument binder = (MultiDocument) documentAdapter.getDocument();
			if (binder.getDocumentCount() != 0) {
				try {
					String docName = binder.getOriginalFileName();
					String completeName;
					if (pageNumber == 0) {
						completeName = docName + "(" + binder.getPageLabel(binder.getDocumentCount() - 1) + ")";
					} else {
						completeName = docName + "(" + binder.getPagePath(pageNumber - 1) + ")";
					}
					fileNameView.setText(completeName);
				} catch (JNIException ex) {
					Log.e("JNIException", ex.getMessage());
				}
			}
		}
	}

	@Override
	public void onSearchStart() {
		if (isToolBarLocked()) {
			onControlsReleased();
		}
	}

	@Override
	public void onSearchEnd() {
		// Contents count as edited only when a non-blank copy path is stored and its last-modified
		// time differs from its creation time.
		EditInfo editInfo = EditInfoStore.getInstance(activityContext).load();
		boolean isContentsEdited = true;
		String copyFilepath = editInfo.getCopyfilepath();
		if (copyFilepath == null || "".equals(copyFilepath.trim())) {
			isContentsEdited = false;
		} else if (editInfo.getCopylastmodify() == editInfo.getCopycreatedtime()) {
			isContentsEdited = false;
		}

		// Adds the "* " prefix at most once, and removes every "* " when the contents are not
		// edited.
		if (isContentsEdited) {
			String oldText = fileNameView.getText().toString();
			if (!oldText.contains("*")) {
				fileNameView.setText("* " + oldText);
			}

		} else {
			String oldText = fileNameView.getText().toString();
			if (oldText.contains("*")) {
				String newText = oldText.replace("* ", "");
				fileNameView.setText(newText);
			}
		}
		updateContDocListButton();
	}

	private void updateContDocListButton() {
		ImageView contDocListButton = (ImageView) frameLayout.findViewById(R2.Id.contDocListButton);
		// The doc-edit state is initialised before the contents are counted; the button is enabled
		// only when there is at least one content item and no edit info is held.
		BaseBridge.getInstance().initDocEdit();
		int contentsNum = BaseBridge.getInstance().getNumberOfContents();

		if (contentsNum > 0 && !DWEditInfoManager.getInstance().hasEditInfo()) {
			contDocListButton.setImageResource(R2.Drawable2.contdoclist_bg);
			contDocListButton.setEnabled(true);
		} else {
			contDocListButton.setImageResource(R2.Drawable2.dw_ic_button_xct_disable);
			contDocListButton.setEnabled(false);
		}
	}

	@Override
	public void setZoomInEnabled(final boolean isEnabled) {
		if (zoomControls != null) {
			zoomControls.setIsZoomInEnabled(isEnabled);
		}
	}

	@Override
	public void setZoomOutEnabled(final boolean isEnabled) {
		if (zoomControls != null) {
			zoomControls.setIsZoomOutEnabled(isEnabled);
		}
	}

	@Override
	public int getVisibility() {
		// Always returns 0, whatever the widgets show.
		return 0;
	}

	@Override
	public void onSelectionChanged() {
	}

	/**
	 * Re-enables focus and typing by restoring the key listener saved in setupSearchListeners.
	 */
	private void enableSearchInput() {
		autoCompleteView.setFocusableInTouchMode(true);
		autoCompleteView.setFocusable(true);
		autoCompleteView.requestFocus();
		autoCompleteView.setKeyListener(searchKeyListener);
	}

	@Override
	public void onBookmarkChanged() {
		if (isToolBarShown("titleBar")) {
			titleBar.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.INVISIBLE);
			searchButtonBar.setVisibility(View.INVISIBLE);
		}
		if (documentAdapter.getCount() > 1 && isToolBarShown("seekBar")) {
			seekBar.setVisibility(View.VISIBLE);
		}
		keepControlsVisible();
		scheduleAllHide();
		hideSoftInput(autoCompleteView);
		TextSearchManager.getInstance().dismissDialog();
		autoCompleteView.setText("");
	}

	@Override
	public boolean isBookmarked() {
		if (documentAdapter.getCount() != 0) {
			refresh();
			InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (isToolBarShown("titleBar")
					&& (searchBar.getVisibility() == View.INVISIBLE || searchBar.getVisibility() == View.GONE)) {
				titleBar.setVisibility(View.INVISIBLE);
				searchBar.setVisibility(View.VISIBLE);
			}
			if (isToolBarShown("seekBar")) {
				seekBar.setVisibility(View.INVISIBLE);
				notifySeekBarHidden();
			}
			TextSearchManager.getInstance().setSearchMode(true);
			enableSearchInput();
			if (isToolBarShown("titleBar")) {
				// The keyboard is requested only when the title bar setting allows the bar to
				// show.
				imm.showSoftInput(autoCompleteView, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		return true;
	}

	/**
	 * A new adapter is built from the stored queries on each call, so saved or removed history
	 * shows up the next time the drop-down filters.
	 */
	private void loadSearchSuggestions() {
		// Load saved recent searches.
		List<SearchSuggestion> searchSuggestions = SearchSuggestionStore.getInstance(activityContext).getAll();

		ArrayList<String> planets = new ArrayList<String>();
		for (SearchSuggestion suggestion : searchSuggestions) {
			planets.add(suggestion.getQuery());
		}

		int maxSuggestionCount = SUGGESTION_LIMIT;
		SuggestionAdapter adapter = new SuggestionAdapter(activityContext, planets, maxSuggestionCount);
		autoCompleteView.setAdapter(adapter);
	}

	/**
	 * The emptiness check and the search both use the trimmed text, so a query of only spaces does
	 * nothing and returns false.
	 */
	private boolean performSearchIfNotEmpty() {
		boolean isEffective = false;
		// The emptiness check uses the trimmed text, as callers search with the trimmed text.
		if (!"".equals(autoCompleteView.getText().toString().trim())) {
			isEffective = true;
			hideSoftInput(autoCompleteView);
			disableSearchInput();
			saveSearchHistory();
		}
		return isEffective;
	}

	/**
	 * Drops the key listener and focus so the field cannot be typed into after a search until it
	 * is touched again; the text is ellipsised at the end.
	 */
	private void disableSearchInput() {
		autoCompleteView.setEllipsize(TextUtils.TruncateAt.END);
		autoCompleteView.setFocusable(false);
		autoCompleteView.setFocusableInTouchMode(false);
		autoCompleteView.setKeyListener(null);
	}

	private void saveSearchHistory() {
		// Only queries of at least 2 characters after trimming are kept: "a" is not saved, "ab"
		// is, and the suggestions are reloaded at once.
		final int minLength = 2;
		String searchString = autoCompleteView.getText().toString().trim();
		if (searchString.length() >= minLength) {
			SearchSuggestionStore.getInstance(activityContext).save(searchString);
			loadSearchSuggestions();
		}
	}

	private void setupSearchListeners() {
		loadSearchSuggestions();

		autoCompleteView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action closes the drop-down and starts a search from the document
		// view; the search button bar is shown only if the title bar setting allows it.
		autoCompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean handled = false;
				TextSelectionController.getInstance().clearSelection();
				autoCompleteView.dismissDropDown();
				if (performSearchIfNotEmpty()) {
					String searchString = autoCompleteView.getText().toString().trim();
					TextSearchManager.getInstance().startSearch(documentView, searchString);
					if (isToolBarShown("titleBar")) {
						searchButtonBar.setVisibility(View.VISIBLE);
					}
					searchActive = true;
				}

				// Any action other than IME_NULL is reported as handled; IME_NULL is left to the
				// default handling.
				if (actionId != EditorInfo.IME_NULL) {
					handled = true;
				}
				return handled;
			}
		});
		// Captured here, before any disableSearchInput call, so it holds the field's working
		// listener.
		searchKeyListener = autoCompleteView.getKeyListener();

		autoCompleteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		autoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

				// The clear icon shows only while there is text, and its bounds are stored for the
				// touch listener.
				if (TextUtils.isEmpty(s)) {
					autoCompleteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					autoCompleteView.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
					clearIconBounds = clearIcon.getBounds();
				}

			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});

		autoCompleteView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				boolean processed = true;
				// Any touch makes the field editable again, undoing disableSearchInput.
				enableSearchInput();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int curX = (int) event.getX();
					int width = clearIconBounds.right - clearIconBounds.left;
					// A tap on the clear icon at the right edge empties the search text
					if (curX > v.getWidth() - width && !TextUtils.isEmpty(autoCompleteView.getText())) {
						autoCompleteView.setText("");
						InputMethodManager imm = (InputMethodManager) activityContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(autoCompleteView, InputMethodManager.SHOW_IMPLICIT);
						if (isToolBarShown("titleBar")) {
							searchButtonBar.setVisibility(View.INVISIBLE);
						}
						// The touch is passed to the field with its input type set to TYPE_NULL,
						// then the saved type is restored; the event is consumed.
						int cacheInputType = autoCompleteView.getInputType();
						autoCompleteView.setInputType(InputType.TYPE_NULL);
						autoCompleteView.onTouchEvent(event);
						autoCompleteView.setInputType(cacheInputType);
						return processed;
					}
				}
				// All other touches return false so the field handles them normally.
				return false;
			}
		});
		autoCompleteView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// The menu key is consumed while the search field has focus.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setTitleBarAutoHide(final boolean isAutoHide) {

		// Runs only when neither bar is visible: in search mode the search bar comes back, with
		// its buttons only if a search has run; otherwise the title bar comes back.
		if (titleBar.getVisibility() != View.VISIBLE && searchBar.getVisibility() != View.VISIBLE) {
			if (TextSearchManager.getInstance().getSearchMode()) {
				searchBar.setVisibility(View.VISIBLE);
				if (searchActive) {
					searchButtonBar.setVisibility(View.VISIBLE);
				}
				titleBar.setVisibility(View.INVISIBLE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.INVISIBLE);
				searchButtonBar.setVisibility(View.INVISIBLE);
			}
			notifyTitleBarShown();
		}
		// false keeps the controls up by cancelling the timers; true schedules them to hide.
		if (!isAutoHide) {
			keepControlsVisible();
		} else {
			scheduleAllHide();
		}
	}

	@Override
	public void onPageSelected() {
		// Listeners are notified only when a bar was actually visible, so repeated calls send no
		// duplicate hidden events.
		if (titleBar.getVisibility() == View.VISIBLE || searchBar.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			searchButtonBar.setVisibility(View.GONE);
			hideSoftInput(autoCompleteView);
			notifyTitleBarHidden();
		}
	}

	@Override
	public void setPageNumAutoHide(final boolean isAutoHide) {
		// Applies to the seek bar, and only with more than one page. In search mode the bar is
		// kept invisible and the hide timers are left untouched.
		if (documentAdapter.getCount() > 1) {
			if (TextSearchManager.getInstance().getSearchMode()) {
				seekBar.setVisibility(View.INVISIBLE);
			} else {
				if (seekBar.getVisibility() != View.VISIBLE) {
					seekBar.setVisibility(View.VISIBLE);
					notifySeekBarShown();

				}
				if (!isAutoHide) {
					keepControlsVisible();
				} else {
					scheduleAllHide();
				}
			}

		}
	}

	/**
	 * Hides the seek bar, notifying listeners only when it was visible.
	 */
	@Override
	public void onScrollStart() {
		if (seekBar.getVisibility() == View.VISIBLE) {
			seekBar.setVisibility(View.GONE);
			notifySeekBarHidden();
		}
	}

	@Override
	public void setSeekBarAutoHide(final boolean isAutoHide) {
		if (pageNumberButton.getVisibility() != View.VISIBLE) {
			pageNumberButton.setVisibility(View.VISIBLE);
			notifyPageNumShown();
		}
		if (!isAutoHide) {
			keepControlsVisible();
		} else {
			scheduleAllHide();
		}
	}

	@Override
	public void onScrollEnd() {
		if (pageNumberButton.getVisibility() == View.VISIBLE) {
			pageNumberButton.setVisibility(View.GONE);
			notifyPageNumHidden();
		}
	}

	/**
	 * Each call starts its own thread, so two quick page changes may reach the listener in either
	 * order.
	 */
	private void notifyPageChange(final int pageNum) {
		if (uiCallbackListener != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					uiCallbackListener.onPageChanged(pageNum);
				}
			}).start();
		}
	}

	@Override
	public void onZoomStart() {

		List<ChildDocument> docList;
		try {
			docList = ((MultiDocument) documentAdapter.getDocument()).getDocuments();
		} catch (JNIException ex) {
			Log.e("JNIException", ex.getMessage());
			return;
		}

		if (!docList.isEmpty()) {
			if (isToolBarLocked()) {
				if (popupWindow.getContentView().getId() != docPopupView.getId()) {
					onControlsReleased();
					showPopup(docPopupView);
				}
			} else {
				showPopup(docPopupView);
			}
			// Highlights the current page's document even when the popup was already showing.
			highlightDocument(currentPage);
		}

	}

	@Override
	public void onZoomEnd() {
		if (isToolBarLocked()) {
			if (popupWindow.getContentView().getId() == docPopupView.getId()) {
				popupWindow.dismiss();
				seekBar.setEnabled(true);
			}
		}
	}

	@Override
	public void onLinkClicked() {
		if (documentAdapter.getLayoutState().isAnnotationDisplay()) {
			if (noteListScrollState != null) {
				noteListView.onRestoreInstanceState(noteListScrollState);
			}

			if (needsNoteRefresh) {
				try {
					populateNoteList(notePopupView);
				} catch (JNIException ex) {
					Log.e("JNIException", ex.getMessage());
				}
				needsNoteRefresh = false;
			}

			if (!noNoteInfo) {
				if (isToolBarLocked()) {
					if (popupWindow.getContentView().getId() != notePopupView.getId()) {
						onControlsReleased();
						showPopup(notePopupView);
					}
				} else {
					showPopup(notePopupView);
				}
			}
		}
	}

	@Override
	public void onSearchFinished() {
		if (isToolBarLocked()) {
			if (popupWindow.getContentView().getId() == notePopupView.getId()) {
				popupWindow.dismiss();
				seekBar.setEnabled(true);
			}
		}
	}

	@Override
	public void onDocumentLoaded() {
		if (isToolBarShown("pageNum")) {
			if (pageNumberButton.getVisibility() != View.VISIBLE) {
				pageNumberButton.setVisibility(View.VISIBLE);
				notifyPageNumShown();
			}
			schedulePageNumHide();
		}
	}

	@Override
	public void onPageShown() {
		loadSearchSuggestions();
		if (isToolBarLocked()) {
			popupWindow.dismiss();
			seekBar.setEnabled(true);
		}
		documentView.setFocusable(true);
		documentView.setFocusableInTouchMode(true);
		refresh();
		titleBar.setVisibility(View.INVISIBLE);
		SharedPreferences sharedPreferences = activityContext.getSharedPreferences("dwUiSetting",
				Context.MODE_PRIVATE);
		// Reads the "titleBar" display mode from "dwUiSetting", defaulting to MODE_AUTO; the
		// stored string must be an exact UiDisplayMode name, as valueOf throws otherwise.
		String showMode = sharedPreferences.getString("titleBar",
				UiDisplayMode.MODE_AUTO.name());
		// In hide mode the search bar stays invisible; otherwise the keyboard is toggled and the
		// search bar shown.
		if (UiDisplayMode.valueOf(showMode).equals(UiDisplayMode.MODE_HIDE)) {
			searchBar.setVisibility(View.INVISIBLE);
		} else {
			toggleSoftInput2();
			searchBar.setVisibility(View.VISIBLE);
		}
		seekBar.setVisibility(View.INVISIBLE);
		notifySeekBarHidden();
		TextSearchManager.getInstance().setSearchMode(true);
		enableSearchInput();
		// Clearing the text also removes the clear icon through the text watcher.
		autoCompleteView.setText("");
		scheduleAllHide();
	}

	@Override
	public void onPageHidden() {
		// Leaves search mode: the search state is reset, then onBookmarkChanged restores the
		// normal bars.
		searchActive = false;
		TextSearchManager.getInstance().reset2();
		onBookmarkChanged();
	}

	@Override
	public void showControls(final boolean isAutoHide) {
		if (zoomControls != null) {
			if (zoomControls.getVisibility() != View.VISIBLE) {
				zoomControls.setVisibility(View.VISIBLE);
				notifyControlsShown();
			}
			if (!isAutoHide) {
				keepControlsVisible();
			} else {
				scheduleAllHide();
			}
		}

	}

	@Override
	public void hideControls() {
		if (zoomControls != null && zoomControls.getVisibility() == View.VISIBLE) {
			zoomControls.setVisibility(View.GONE);
			notifyControlsHidden();
		}
	}

	@Override
	protected boolean isPageNumVisible() {
		return pageNumberButton.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isSeekBarVisible() {
		return seekBar.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isTitleBarVisible() {
		return titleBar.getVisibility() == View.VISIBLE || searchBar.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isZoomVisible() {
		return (zoomControls != null && zoomControls.getVisibility() == View.VISIBLE);
	}

	@Override
	public void refresh() {
		// Applies the four display settings in turn: auto shows the control and schedules a hide,
		// show keeps it up, and any other mode hides it.
		UiDisplayMode titleBarDisplayMode = getTitleBarDisplayMode();
		UiDisplayMode seekBarDisplayMode = getSeekBarDisplayMode();
		UiDisplayMode pageNumDisplayMode = getPageNumDisplayMode();
		UiDisplayMode zoomDisplayMode = getZoomDisplayMode();
		if (titleBarDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
			setTitleBarAutoHide(true);
		} else if (titleBarDisplayMode.equals(UiDisplayMode.MODE_SHOW)) {
			setTitleBarAutoHide(false);
		} else {
			onPageSelected();
		}
		// The seek bar setting drives setPageNumAutoHide, and the page number setting drives
		// setSeekBarAutoHide. As their bodies show, the first acts on the seek bar and the second
		// on pageNumberButton.
		if (seekBarDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
			setPageNumAutoHide(true);
		} else if (seekBarDisplayMode.equals(UiDisplayMode.MODE_SHOW)) {
			setPageNumAutoHide(false);
		} else {
			onScrollStart();
		}
		if (pageNumDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
			setSeekBarAutoHide(true);
		} else if (pageNumDisplayMode.equals(UiDisplayMode.MODE_SHOW)) {
			setSeekBarAutoHide(false);
		} else {
			onScrollEnd();
		}

		// Zoom follows the same rule; without zoom controls all three branches do nothing.
		if (zoomDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
			showControls(true);
		} else if (zoomDisplayMode.equals(UiDisplayMode.MODE_SHOW)) {
			showControls(false);
		} else {
			hideControls();
		}
	}

	@Override
	public boolean isSearchEnabled() {
		if (popupWindow != null && popupWindow.isShowing()
				&& popupWindow.getContentView().getId() == notePopupView.getId()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPrintEnabled() {
		if (popupWindow != null && popupWindow.isShowing()
				&& popupWindow.getContentView().getId() == docPopupView.getId()) {
			return true;
		}
		return false;
	}

	public void showXctIcon() {
		// Shows the icon; this class has no call that hides it again.
		ImageView xctIcon = (ImageView) frameLayout.findViewById(R2.Id.xctIcon);
		xctIcon.setVisibility(View.VISIBLE);
	}

	public boolean isXctIconVisible() {
		final ImageView mDwIcon = (ImageView) frameLayout.findViewById(R2.Id.xctIcon);
		return mDwIcon.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setEventListener(final EditableCheck editableCheck) {
		uiListener = editableCheck;
	}

	/**
	 * Shows the annotations it is given in the note popup; clicking a row jumps to that note's
	 * page and remembers the row so it is drawn highlighted.
	 */
	private class NoteListAdapter extends BaseAdapter {
		List<Annotation> annotations;
		/**
		 * -1 means no row has been picked; a new adapter starts with none.
		 */
		private int selectedPosition = -1;

		public NoteListAdapter(final List<Annotation> annoList) {
			annotations = annoList;
		}

		@Override
		public int getCount() {
			return annotations.size();
		}

		@Override
		public Object getItem(final int position) {
			return annotations.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * The layout callback is posted to run after this click. The event carries the note's
		 * 1-based page minus one, as the link events take 0-based pages.
		 */
		public void onNoteClick(final int position) {
			if (uiCallbackListener != null) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						uiCallbackListener.onLayoutChanged();
					}
				});
			}
			selectedPosition = position;
			Annotation anno = annotations.get(position);

			LinkEvent event = new LinkEvent();
			event.setLink("linkfromannotation");
			event.setAnnotation(anno);
			event.setPageNumber(anno.getPageCheck() - 1);

			try {
				nativeDocument.handleLinkEvent(event);
			} catch (JNIException ex) {
				Log.e("JNIException", ex.getMessage());
				// If the native call fails, the popup stays open so the list is still in view.
				return;
			}
			dismissPopupWindow();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final Annotation anno = annotations.get(position);
			NoteViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflateView(R2.Layout.dw_note_list_item);
				viewHolder = new NoteViewHolder();
				viewHolder.setColorView((TextView) convertView.findViewById(R2.Id.colorView));
				viewHolder.setPageNumberView((TextView) convertView.findViewById(R2.Id.dw_pageNumberView));
				viewHolder.setDescribeView((TextView) convertView.findViewById(R2.Id.dw_describeView));
				viewHolder.setItemLayout((LinearLayout) convertView.findViewById(R2.Id.dw_note_item_layout));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NoteViewHolder) convertView.getTag();
			}

			// The row id is the position plus 2.
			convertView.setId(position + 2);
			final int color = anno.getAnnotationColor();
			// The colour swatch gets the same colour for background and text, so only the block of
			// colour shows.
			viewHolder.getColorView().setBackgroundColor(color);
			viewHolder.getColorView().setTextColor(color);

			viewHolder.getPageNumberView().setText(String.valueOf(anno.getPageCheck()));

			// A null note text shows as a single space, and line breaks become spaces so each row
			// stays on one line.
			String text = anno.getAnnotText();
			if (text == null) {
				text = " ";
			} else {
				text = text.replace("\n", " ");
			}
			viewHolder.getDescribeView().setText(text);

			// The highlight is applied on each bind, so recycled rows lose a stale selection.
			if (selectedPosition == position) {
				viewHolder.getItemLayout().setBackgroundColor(Color.BLUE);
			} else {
				viewHolder.getItemLayout().setBackgroundColor(Color.TRANSPARENT);
			}

			// The listener is set again on every bind so a recycled row opens its current
			// position, not an old one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					onNoteClick(position);
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's views so getView does not look them up again on reuse.
		 */
		private class NoteViewHolder {
			private TextView pageNumberView;
			private TextView colorView;
			private TextView describeView;
			private LinearLayout itemLayout;

			public LinearLayout getItemLayout() {
				return itemLayout;
			}

			public void setItemLayout(final LinearLayout iLayout) {
				itemLayout = iLayout;
			}

			public TextView getPageNumberView() {
				return pageNumberView;
			}

			public void setPageNumberView(final TextView pView) {
				pageNumberView = pView;
			}

			public TextView getColorView() {
				return colorView;
			}

			public void setColorView(final TextView cView) {
				colorView = cView;
			}

			public TextView getDescribeView() {
				return describeView;
			}

			public void setDescribeView(final TextView dView) {
				describeView = dView;
			}
		}
	}

	/**
	 * Supplies the search history to the drop-down, with filtering by prefix and a delete icon on
	 * each row.
	 */
	private class SuggestionAdapter extends BaseAdapter implements Filterable {

		private class SuggestionFilter extends Filter {

			@Override
			protected FilterResults performFiltering(final CharSequence prefix) {
				Filter.FilterResults results = new Filter.FilterResults();
				// A null or empty prefix returns every stored query, with no match limit.
				if (prefix == null || prefix.length() == 0) {

					synchronized (filterLock) {
						final ArrayList<String> list = new ArrayList<String>(originalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// Matching ignores case and keeps the stored spelling; for example, "Rep"
					// matches "report" and is shown as "report".
					final String prefixString = prefix.toString().toLowerCase();
					final ArrayList<String> snapshot;
					synchronized (filterLock) {
						snapshot = new ArrayList<String>(originalValues);
					}
					final int count = snapshot.size();
					final ArrayList<String> newValues = new ArrayList<String>(count);
					for (int i = 0; i < count; i++) {
						final String value = snapshot.get(i);
						final String valueText = value.toLowerCase();

						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						}
						// Stops once maxMatchCount matches are collected, so with a limit of 20
						// the 20th match ends the loop; a limit of 0 or less means no limit.
						if (maxMatchCount > 0 && newValues.size() > (maxMatchCount - 1)) {
							break;
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results) {
				// Runs on the UI thread; an empty result tells observers the data is invalid
				// rather than just changed.
				filteredValues = (List<String>) results.values;
				if (results.count > 0) {
					// notify data set changed
					SuggestionAdapter.this.notifyDataSetChanged();
				} else {
					// invalidate the data
					SuggestionAdapter.this.notifyDataSetInvalidated();
				}
			}
		}

		/**
		 * Null until the first filter run, which is why getCount treats null as zero rows.
		 */
		private List<String> filteredValues;
		private List<String> originalValues;
		private SuggestionFilter filter;
		/**
		 * Guards originalValues between the filter's worker thread and the delete icon's click on
		 * the UI thread.
		 */
		private final Object filterLock = new Object();
		private int maxMatchCount = DEFAULT_MATCH_COUNT;
		private Context context;

		/**
		 * The list is held, not copied, so removals through the delete icon also change the
		 * caller's list.
		 */
		public SuggestionAdapter(final Context context, final List<String> objects, final int maxMatchCount) {
			super();
			this.context = context;
			originalValues = objects;
			this.maxMatchCount = maxMatchCount;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new SuggestionFilter();
			}
			return filter;
		}

		@Override
		public int getCount() {
			return filteredValues == null ? 0 : filteredValues.size();
		}

		@Override
		public Object getItem(final int position) {
			return filteredValues.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			SuggestionViewHolder holder = null;
			if (convertView == null) {
				holder = new SuggestionViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R2.Layout.dw_simple_list_item_for_autocomplete, null);

				holder.itemText = (TextView) convertView.findViewById(R2.Id.dw_simple_item_0);
				holder.itemIcon = (ImageView) convertView.findViewById(R2.Id.dw_simple_item_image);
				convertView.setTag(holder);
			} else {
				holder = (SuggestionViewHolder) convertView.getTag();
			}

			holder.itemText.setText(filteredValues.get(position));

			// Deleting removes the query from the shown list, from the store and from the stored
			// list, so it does not return on the next filter.
			holder.itemIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					String searchString = filteredValues.remove(position);
					SearchSuggestionStore.getInstance(context).removeQuery(searchString);
					synchronized (filterLock) {
						originalValues.remove(searchString);
					}
					SuggestionAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's text and delete icon for reuse.
		 */
		class SuggestionViewHolder {
			private TextView itemText;
			private ImageView itemIcon;

		}
	}
}
