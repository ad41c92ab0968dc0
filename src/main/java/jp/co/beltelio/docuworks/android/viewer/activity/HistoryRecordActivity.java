/*
 * Shows the user's recently opened documents, read from a history content provider, and lets them
 * open, share or inspect each one. onCreate binds the shared viewer session, wires the tap and
 * long-press handlers, and may raise a prompt about a pending edit copy. onResume queries the
 * provider again on every resume and refills the records list. The adapter holds that same list
 * object, so a removal through either one shows in the other. The info dialog goes through the
 * activity's managed-dialog calls: showDocumentInfo packs the record into a Bundle, onCreateDialog
 * builds the dialog once, and onPrepareDialog fills it from the Bundle before each show.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.data.HistoryRecord;
import jp.co.beltelio.docuworks.android.viewer.util.FileUtils;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager.EditFileStatus;
import jp.co.beltelio.docuworks.android.viewercomponent.view.ViewerController2;

/**
 * The History Record Activity.
 */
public class HistoryRecordActivity extends VLTBaseActivity {

    /**
     * Bundle keys written by showDocumentInfo and read back by onPrepareDialog. Each pair of uses
     * must spell a key the same way, or the dialog shows an empty or default value.
     */
    private static final String KEY_SELECTED_UPDATE_TIME
            = "selectedDocumentUpdateTime";
    private static final String KEY_SELECTED_FILE_SIZE
            = "selectedDocumentFileSize";
    private static final String KEY_SELECTED_SECURITY_TYPE
            = "selectedDocumentSecurityType";
    private static final String KEY_DOCUMENT_EDIT_FORBIDDEN
            = "isSelectedDocumentDocumentEditForbidden";
    private static final String KEY_ANNOTATION_EDIT_FORBIDDEN
            = "isSelectedDocumentAnnotationEditForbidden";
    private static final String KEY_PRINT_FORBIDDEN
            = "isSelectedDocumentPrintForbidden";
    private static final String KEY_COPY_FORBIDDEN
            = "isSelectedDocumentCopyForbidden";

    /**
     * Extra key flagging a start from the launcher icon.
     */
    public static final String IS_FROM_ICON = "isFromIcon";

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_NONE = 0;
    private static final int DIALOG_DOCUMENT_INFO = 1;

    private static final int MENU_ITEM_DOCUMENT_INFO = Menu.FIRST;

    private static final String KEY_SELECTED_FILE_NAME = "selectedDocumentFileName";

    /**
     * Set by the long-press handler and read later in the choice dialog's click handler, whose own
     * int parameter shadows the long-press position. The field carries the row between the two
     * callbacks.
     */
    private int selectedPosition; // For position.
    private ListView listView;
    private TextView emptyView;

    /**
     * Adapter of list view.
     */
    private HistoryRecordAdapter adapter = new HistoryRecordAdapter(this);

    /**
     * List of history records.
     */
    private List<HistoryRecord> records = new ArrayList<HistoryRecord>();

    /**
     * Taken from the viewer session in onCreate; checkEditCopy reads the edit copy's path and
     * state from it.
     */
    private DWEditInfoManager editInfoManager = null;

    private ViewerController2 viewerSession = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the list and empty views looked up below, because later code
        // toggles their visibility without null checks.
        setContentView(R.layout.file_list_item);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);

        // The viewer session is process-wide. When no earlier screen has created it, it is
        // initialised here before its edit-info manager is read.
        viewerSession = ViewerHolder.getViewer();
        if (viewerSession == null) {
            ViewerHolder.initialize(this, false);
            viewerSession = ViewerHolder.getViewer();
        }
        editInfoManager = viewerSession.getEditInfoManager();

        listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            	// This is the same adapter object as the field, set on the list in onResume, so
            	// the removal below changes the activity's records list as well.
            	final HistoryRecordAdapter adapter = (HistoryRecordAdapter) parent.getAdapter();
            	final HistoryRecord record = adapter.getRecords().get(position);
            	final File file = new File(record.getFilePath());
                boolean exist = file.exists();
                // A record whose file has vanished is not opened. The user is told and can drop
                // the stale history entry.
                if (exist) {
				    openDocument(record.getFilePath(), record);
				} else {
					new Builder(HistoryRecordActivity.this)
		                    .setTitle(R.string.TITLE_ALERT_ERROR)
		                    .setMessage(R.string.MSG_FINDFILE_FAIL)
		                    .setPositiveButton(R.string.BUTTON_TITLE_OK,
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
                                        // remove history
                                        Uri uri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI, record.getID());
                                        // Deletes the provider row by id. For example, id 7 gives
                                        // CONTENT_URI with "/7" appended, so only that row is
                                        // removed.
                                        getContentResolver().delete(uri, null, null);

                                        // remove the stored file status
                                        viewerSession.getDisplaySettings().storePageFilePath(
                                                record.getFilePath());

                                        // update UI
                                        adapter.getRecords().remove(position);
                                        // Refreshes the rows after the removal. When the last
                                        // record is gone, the list is swapped for the empty-state
                                        // text, matching what onResume does for an empty query.
                                        HistoryRecordActivity.this.adapter.notifyDataSetChanged();
                                        if (adapter.getRecords().isEmpty()) {
                                            listView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
	                                }
	                            }
		                    )
		                    .show();
				}
			}
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			/**
			 * {@inheritDoc}
             */
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Remembered because the inner click listener below receives its own index, which
				// is the chosen menu item and not the row.
				selectedPosition = i;
				// The item order fixes the switch below: index 0 shares and index 1 shows info.
				// Reordering these strings requires changing the cases too.
				String[] items={getResources().getString(R.string.MENU_SHARE_TITLE) ,getResources().getString(R.string.DOCUMENT_INFO)};
				AlertDialog.Builder builder=new AlertDialog.Builder(HistoryRecordActivity.this);
				builder.setItems(items, new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						switch (i){
							case 0:
								shareDocument(records.get(selectedPosition));
								break;
							case 1:
								showDocumentInfo(records.get(selectedPosition));
								break;
							default: break;
						}
						
					}
				});
				AlertDialog dialog=builder.create();
	            dialog.setTitle(getResources().getString(R.string.MENU_FILELIST_TITLE));
	            dialog.show();
				// Returning true consumes the long press so that the normal item click does not
				// also fire.
				return true;
			}
		});

        EditFileStatus editFileStatus = ViewerHolder.getViewer()
                .getEditInfoManager().getEditFileStatus();
        // A leftover edit copy is only raised when some edit state exists and the activity was
        // started from the main entry. Otherwise the prompt is skipped.
        if (editFileStatus != EditFileStatus.NO_EDITFILE && this.isStartFromMain() ) {
            this.checkEditCopy();
        }

        disablePermanentMenuKey();
    }

    /**
     * Packs the fields the info dialog needs into a Bundle for onPrepareDialog. Stored int flags
     * become booleans, where only the value 1 counts as forbidden; for example, 0 or 2 both show
     * as allowed.
     */
    private void showDocumentInfo(HistoryRecord record) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SELECTED_FILE_NAME, record.getFileName());
        bundle.putLong(KEY_SELECTED_UPDATE_TIME, record.getLastModified());
        // The size is formatted here, so the dialog receives display text rather than a byte
        // count.
        bundle.putString(KEY_SELECTED_FILE_SIZE, new FileUtils()
                .formatFileSize(record.getFileCapacity()));
        bundle.putBoolean(KEY_DOCUMENT_EDIT_FORBIDDEN,
                record.getIsDocumentEditForbidden() == 1);
        bundle.putBoolean(KEY_ANNOTATION_EDIT_FORBIDDEN,
                record.getIsAnnotationEditForbidden() == 1);
        bundle.putBoolean(KEY_PRINT_FORBIDDEN,
                record.getIsPrintForbidden() == 1);
        bundle.putBoolean(KEY_COPY_FORBIDDEN,
                record.getIsCopyForbidden() == 1);
        bundle.putString(KEY_SELECTED_SECURITY_TYPE, record.getSecurityType());

        this.showDialog(DIALOG_DOCUMENT_INFO, bundle);
    }

    /**
     * Shares the file through the system chooser, with a stream extra pointing at the file's URI.
     * The content type comes from the text after the last dot in the path, compared without case:
     * ".xdw" and ".xct" each get their own type, and any other ending, such as ".xbd", gets the
     * third type.
     */
    private void shareDocument(HistoryRecord record){
        String path = record.getFilePath();
        File file = new File(path);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (".xdw".equalsIgnoreCase(path.substring(path.lastIndexOf(".")))) {
            intent.setType("application/vnd.beltelio.docuworks");
        } else if (".xct".equalsIgnoreCase(path.substring(path
                .lastIndexOf(".")))) {
            intent.setType("application/vnd.beltelio.docuworks.container");
        } else {
            intent.setType("application/vnd.beltelio.docuworks.binder");
        }
		startActivity(Intent.createChooser(intent ,getString(R.string.MENU_SHARE_TITLE)));
        overridePendingTransition(0, 0);
	}

    /**
     * Resume the application.
     */
    @Override
    protected void onResume() {
    	// finish() only schedules the close and does not return, so the query below still runs for
    	// this resume.
    	if(this.isStartFromMain() == false){
			finish();
		}

        // Get sort field name or sort order.
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Sort settings come from default preferences, falling back to the last view date in
        // descending order when the user has never chosen any.
        final String sortField = preference.getString(
                "sortField", "lastViewDate");
        final String sortOrder = preference.getString(
                "sortOrder", "DESC");

        // Get records from the history provider.
        records.clear();
        // For example, field "lastViewDate" and order "DESC" give "lastViewDate COLLATE LOCALIZED
        // DESC,xdw DESC". Text fields then sort by locale, and rows that tie are ordered by the
        // xdw column in the same direction.
        String sort = sortField
                + " COLLATE LOCALIZED " + sortOrder
                + ",xdw " + sortOrder;
        // The first six columns are read by position below, so their order here must stay as it
        // is. The remaining columns are looked up by name.
        String[] projection = {"id",
                "fileName",
                "lastViewDate",
                "fileCapacity",
                "filePath",
                "lastModified",
                "isProtected",
                "securityType",
                "isDocumentEditForbidden",
                "isAnnotationEditForbidden",
                "isPrintForbidden",
                "isCopyForbidden"
        };
        Cursor cursor = getContentResolver().query(
                HistoryRecord.CONTENT_URI, projection, null, null,
                sort);
        // Moves one row per pass, starting before the first row, so the loop visits each of the
        // getCount() rows once.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            HistoryRecord record = new HistoryRecord();
            record.setID(cursor.getInt(0));
            record.setFileName(cursor.getString(1));
            record.setLastViewDate(cursor.getLong(2));
            record.setFileCapacity(cursor.getLong(3));
            record.setFilePath(cursor.getString(4));
            record.setLastModified(cursor.getLong(5));
            record.setIsProtected(cursor.getInt(cursor
                    .getColumnIndex("isProtected")));
            record.setSecurityType(cursor.getString(cursor
                    .getColumnIndex("securityType")));
            record.setIsDocumentEditForbidden(cursor.getInt(cursor
                    .getColumnIndex("isDocumentEditForbidden")));
            record.setIsAnnotationEditForbidden(cursor.getInt(cursor
                    .getColumnIndex("isAnnotationEditForbidden")));
            record.setIsPrintForbidden(cursor.getInt(cursor
                    .getColumnIndex("isPrintForbidden")));
            record.setIsCopyForbidden(cursor.getInt(cursor
                    .getColumnIndex("isCopyForbidden")));
            // The stored name is replaced by the last segment of the path; for example,
            // "/sdcard/docs/plan.xdw" gives "plan.xdw".
            File file = new File(record.getFilePath());
            record.setFileName(file.getName());
            records.add(record);
        }
        cursor.close();

        // The adapter receives the same list object the activity keeps, and setting it on the list
        // again makes the view redraw from the fresh records.
        adapter.setRecords(records);
        listView.setAdapter(adapter);
        // The list and the empty text are shown one at a time, depending on whether the query
        // returned any rows.
        if (records.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_record_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item starts its screen or action, and control then falls through to the superclass,
        // whose result is returned for every item.
        switch (item.getItemId()) {
            case R.id.ic_menu_setting:
                Intent setting = new Intent(HistoryRecordActivity.this,
                        SettingActivity.class);
                startActivity(setting);
                overridePendingTransition(0, 0);
                break;
            case R.id.ic_menu_releasenotes:

                FileUtils fileUtil = new FileUtils();
                // The release notes are only shown when extracting them succeeds. If it fails, the
                // menu item does nothing.
                if (fileUtil.extractReleaseNotes(this)) {
                	Intent myIntent =  new Intent();
                    myIntent.setAction(Intent.ACTION_VIEW);
                    // The notes are served by the app's own content URI, and an explicit component
                    // asks the platform HTML viewer to open them. When that viewer is absent, a
                    // short toast reports it instead of crashing.
                    Uri myUri = Uri.parse("content://jp.co.beltelio.docuworks.android.viewer.datafiles/ReleaseNotes/" + fileUtil.getReadmeFileName(this));
                    myIntent.setDataAndType(myUri, "text/html");
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.setClassName("com.android.htmlviewer", "com.android.htmlviewer.HTMLViewerActivity");
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, getString(R.string.OPEN_APPLICATION_NOT_FINDED), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ic_menu_support:
                // The support address comes from a string resource and opens in whatever app
                // handles VIEW for that URI.
                Uri uri = Uri.parse(getString(R.string.MSG_WEB_SUPPORT));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            case R.id.ic_menu_info:
                Intent about = new Intent(HistoryRecordActivity.this, AboutActivity.class);
                startActivity(about);
                overridePendingTransition(0, 0);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the document at the given path.
     */
    private void openDocument(String fileName, HistoryRecord record) {
        // Opens the given path as a file URI in DocumentActivity, with the switch animation
        // suppressed so the screens change at once.
        Intent intent = new Intent();
        intent.setClass(this, DocumentActivity.class);
        File file = new File(fileName);
        intent.setData(Uri.fromFile(file));
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onAppReady() {
    }

    /**
     * Deals with an edit copy left by the viewer session. Copy existence is checked first so the
     * error text can say whether the copy is gone. A MODIFIED or DELETED status gives an error
     * dialog whose OK ends the edit session. Any other status gives a confirmation whose OK
     * reopens the copy in DocumentActivity.
     */
    public void checkEditCopy() {
         boolean isDelete = false;
         final String copyFilepath = editInfoManager.getCopyFilePath();
         File copyfile = new File(copyFilepath);
         if ( !copyfile.exists() ) {
             // Target is deleted
             isDelete = true;
         }

         EditFileStatus fileStatus = editInfoManager.getEditFileStatus();
         if (EditFileStatus.MODIFIED == fileStatus || EditFileStatus.DELETED == fileStatus) {
             createEditErrorDialog(this, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     editInfoManager.finishEditing();
                 }
             }, copyFilepath, isDelete).show();
         } else {
             // confirm delete copy
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage(R.string.MSG_EDIT_SAVE_FILE_TOBE_DELETE);
             // Not cancelable, and the search key is consumed as well, so the dialog closes only
             // through OK.
             builder.setCancelable(false);
             builder.setPositiveButton(R.string.BUTTON_TITLE_OK,
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             Intent intent = new Intent();
                             intent.setData(Uri.fromFile(new File(copyFilepath)));
                             intent.setClass(HistoryRecordActivity.this,
                                     DocumentActivity.class);
                             startActivity(intent);
                             overridePendingTransition(0, 0);
                         }// onClick()
                     });
             builder.setOnKeyListener(new OnKeyListener() {
                 // Consume the search key.
                 public boolean onKey(DialogInterface dialog,
                         int keyCode, KeyEvent event) {
                     if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                         return true;
                     }
                     return false;
                 }
             });
             builder.show();
         }
     }

    /**
     * Builds, without showing, the edit-error dialog. When isDelete is true, the copy-deleted
     * message is used. Otherwise the copy-changed message is used, with the path put into its
     * first placeholder through MessageFormat whenever the path is neither null nor empty.
     */
    private AlertDialog.Builder createEditErrorDialog(Activity actitity,
            DialogInterface.OnClickListener listenerOfConfirmButton,
            String filePath, boolean isDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(actitity);
        builder.setTitle(R.string.TITLE_ALERT_ERROR);
        String message;

        if (isDelete) {
            message = actitity.getString(R.string.MSG_EDIT_COPYFILE_DELETED);
        } else {
            message = actitity.getString(R.string.MSG_EDIT_SAVE_ERROR_COPYFILECHANGED);
            if (filePath != null && !"".equals(filePath)) {
                message = MessageFormat.format(message, filePath);
            }
        }
        builder.setMessage(message);
        // Back cannot cancel it and the search key is swallowed, so the caller's OK listener is
        // the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.BUTTON_TITLE_OK, listenerOfConfirmButton);
        builder.setOnKeyListener(new OnKeyListener() {
            // Consume the search key.
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return builder;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A plain Dialog is returned for DIALOG_NONE and for any unknown id. Only the info id gets
        // the built dialog, which the activity then caches and reuses for later showDialog calls.
        Dialog dialog = new Dialog(this);
        switch (id) {
            case DIALOG_NONE:
                break;

            case DIALOG_DOCUMENT_INFO:
                dialog = createDocumentInfoDialog();
                break;

            default:
                break;
        }
        return dialog;
    }

    private Dialog createDocumentInfoDialog() {
        // The info layout supplies every view id that onPrepareDialog looks up, so ids removed
        // from it would cause a crash there.
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.document_info, null);
        AlertDialog documentInfoDialog = new AlertDialog.Builder(this).setTitle(
                getString(R.string.DOCUMENT_DETAIL)).setView(dialogView).setPositiveButton(
                R.string.BUTTON_TITLE_OK, null).create();
        // Created at once so that onPrepareDialog finds its views on hosts that prepare before showing.
        documentInfoDialog.create();
        return documentInfoDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Runs before every show of the cached dialog, so the fields are rewritten each time from
        // the Bundle of the record just chosen.
        if (id == DIALOG_DOCUMENT_INFO) {
            TextView fileName = (TextView) dialog
                    .findViewById(R.id.document_info_file_name);
            fileName.setText(args.getString(KEY_SELECTED_FILE_NAME));
            TextView updateTime = (TextView) dialog
                    .findViewById(R.id.document_info_update_time);
            // The date uses the medium style and the time the short style, the same formatting the
            // list rows use for the modified time.
            String updateTimeString = DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.SHORT).format(
                    Long.valueOf(args.getLong(KEY_SELECTED_UPDATE_TIME)));
            updateTime.setText(updateTimeString);

            TextView fileSize = (TextView) dialog
                    .findViewById(R.id.document_info_file_size);
            fileSize.setText(args.getString(KEY_SELECTED_FILE_SIZE));

            LinearLayout splitLine = (LinearLayout) dialog
                    .findViewById(R.id.split_line);
            TextView documentEditTitle = (TextView) dialog
                    .findViewById(R.id.document_edit_title);
            TextView annotationEditTitle = (TextView) dialog
                    .findViewById(R.id.annotation_edit_title);
            TextView printTitle = (TextView) dialog.findViewById(R.id.print_title);
            TextView copyTitle = (TextView) dialog.findViewById(R.id.copy_title);
            // The right titles are rebuilt on each prepare, each one a string resource followed by
            // a colon.
            documentEditTitle.setText(getString(R.string.DOCUMENT_EDIT) + ":");
            annotationEditTitle.setText(getString(R.string.ANNOTATION_EDIT) + ":");
            printTitle.setText(getString(R.string.PRINT) + ":");
            copyTitle.setText(getString(R.string.COPY) + ":");

            TextView securityType = (TextView) dialog
                    .findViewById(R.id.document_info_security_type);
            LinearLayout rightForbiddenLayout = (LinearLayout) dialog
                    .findViewById(R.id.document_info_right_forbidden_layout);
            TextView documentEditForbiddenTextView = (TextView) dialog
                    .findViewById(R.id.document_edit_forbidden_textview);
            TextView annotationEditForbiddenTextView = (TextView) dialog
                    .findViewById(R.id.annotation_edit_forbidden_textview);
            TextView printForbiddenTextView = (TextView) dialog
                    .findViewById(R.id.print_forbidden_textview);
            TextView copyForbiddenTextView = (TextView) dialog
                    .findViewById(R.id.copy_forbidden_textview);
            // The divider, security type and rights rows appear only for a record with a non-empty
            // security type. Without one, all three are hidden, and the forbidden texts keep
            // whatever they held last time.
            if (!TextUtils.isEmpty(args.getString(KEY_SELECTED_SECURITY_TYPE))) {
                splitLine.setVisibility(View.VISIBLE);
                securityType.setVisibility(View.VISIBLE);
                securityType.setText(args.getString(KEY_SELECTED_SECURITY_TYPE));
                rightForbiddenLayout.setVisibility(View.VISIBLE);
                if (args.getBoolean(KEY_DOCUMENT_EDIT_FORBIDDEN)) {
                    documentEditForbiddenTextView
                            .setText(getString(R.string.FORBIDDEN));
                } else {
                    documentEditForbiddenTextView
                            .setText(getString(R.string.UNFORBIDDEN));
                }
                if (args.getBoolean(KEY_ANNOTATION_EDIT_FORBIDDEN)) {
                    annotationEditForbiddenTextView
                            .setText(getString(R.string.FORBIDDEN));
                } else {
                    annotationEditForbiddenTextView
                            .setText(getString(R.string.UNFORBIDDEN));
                }
                if (args.getBoolean(KEY_PRINT_FORBIDDEN)) {
                    printForbiddenTextView.setText(getString(R.string.FORBIDDEN));
                } else {
                    printForbiddenTextView.setText(getString(R.string.UNFORBIDDEN));
                }
                if (args.getBoolean(KEY_COPY_FORBIDDEN)) {
                    copyForbiddenTextView.setText(getString(R.string.FORBIDDEN));
                } else {
                    copyForbiddenTextView.setText(getString(R.string.UNFORBIDDEN));
                }
            } else {
                splitLine.setVisibility(View.GONE);
                securityType.setVisibility(View.GONE);
                rightForbiddenLayout.setVisibility(View.GONE);
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Disable PermanentMenuKey.
     *
     */
    private void disablePermanentMenuKey() {
        // Reflection sets the ViewConfiguration field behind hasPermanentMenuKey to false, so the
        // action bar shows its overflow menu even on devices with a hardware menu key. Any
        // failure, such as the field not existing on this platform, leaves the setting unchanged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Adapter of history record.
     */
    private static class HistoryRecordAdapter extends BaseAdapter {

        /**
         * Holds the list the activity passed in, not a copy. It must be set before the list asks
         * for a count, since getCount reads its size.
         */
        private List<HistoryRecord> records;

        public void setRecords(List<HistoryRecord> list) {
            records = list;
        }

        public List<HistoryRecord> getRecords() {
            return records;
        }

        private Context context;

        public HistoryRecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned as both item and id. Callers in this file fetch
            // records through getRecords instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. A reused row keeps its old
            // views, so every field is set again below.
            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.history_record, null);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView capacity = (TextView) convertView
                    .findViewById(R.id.capacity);

            HistoryRecord record = records.get(position);

            FileUtils fileUtil = new FileUtils();
            // The icon is chosen by file extension, compared without case, with a locked variant
            // when isProtected equals 1. For example, "a.XBD" with isProtected 1 gets the locked
            // binder icon.
            if ("xdw".equalsIgnoreCase(fileUtil.getFileExtension(record.getFilePath()))) {
                if (1 == record.getIsProtected()) {
                    image.setBackgroundResource(R.drawable.ic_file_xdw_locked);
                } else {
                    image.setBackgroundResource(R.drawable.ic_file_xdw);
                }
            } else if ("xbd".equalsIgnoreCase(fileUtil.getFileExtension(record.getFilePath()))) {
                if (1 == record.getIsProtected()) {
                    image.setBackgroundResource(R.drawable.ic_file_binder_locked);
                } else {
                    image.setBackgroundResource(R.drawable.ic_file_binder);
                }
            } else if ("xct".equalsIgnoreCase(fileUtil.getFileExtension(record.getFilePath()))) {
                if (1 == record.getIsProtected()) {
                    image.setBackgroundResource(R.drawable.ic_file_xct_locked);
                } else {
                    image.setBackgroundResource(R.drawable.icon_xct);
                }
            }
            name.setText(record.getFileName());

            // The row shows the file's modified time, not the last view date that the default sort
            // uses.
            String updateTime = DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.SHORT).format(
                    record.getLastModified());
            String fileCapacity = fileUtil.formatFileSize(
                    record.getFileCapacity());

            time.setText(updateTime);
            capacity.setText(fileCapacity);

            // The view id is set to the provider row id of the record this row now shows.
            convertView.setId(record.getID());

            return convertView;
        }
    }
}
