/*
 * Lets the user pick an integer scale by typing it or by dragging a seek bar, keeps the two in
 * step, and passes the chosen value to a listener on OK. Typed text moves the seek bar, and user
 * drags rewrite the text. Progress set from code leaves the text alone, so the text watcher and
 * updateText cannot trigger each other in a loop. The confirmed value is the seek bar progress
 * raised to minValue, so the lower bound is applied only at confirmation.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;

/**
 * Class for displaying scale factor selection dialog.
 */
class ScaleInputDialog extends AlertDialog {
    /**
     * Optional; while it is null, OK just closes the dialog.
     */
    private OnScaleConfirmListener listener;
    private Context context;
    private EditText messageInput;
    private TextView scaleRangeLabel;
    private SeekBar seekBar;
    /**
     * minValue is applied only when OK is pressed, because the seek bar itself starts at zero;
     * currentValue is the initial scale and is reused when the text field is emptied.
     */
    private int minValue, currentValue;

    public void setListener(OnScaleConfirmListener l) {
        this.listener = l;
    }

    public ScaleInputDialog(
            Context context, int min, int max, int cur) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R2.Layout.dw_setting_scale_dialog, null);
        this.setView(view, 0, 0, 0, 0);

        messageInput = (EditText)view.findViewById(R2.Id.dw_page_picker_message);
        scaleRangeLabel = (TextView)view.findViewById(R2.Id.dw_scalerange);
        seekBar = (SeekBar)view.findViewById(R2.Id.dw_page_picker_seeker);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String scaleString = messageInput.getText().toString();
                int scaleToSet;
                if (scaleString == null || scaleString.equals("")) {
                    scaleToSet = ScaleInputDialog.this.currentValue;
                } else {
                    // Text that is not an int, e.g. "abc" or a number too large for int, selects
                    // the maximum. Any number moves the bar to that value, which the SeekBar
                    // clamps to 0..max, and the typed text stays as it is.
                    try {
                        scaleToSet = Integer.valueOf(scaleString);
                    } catch (NumberFormatException e) {
                        scaleToSet = seekBar.getMax();
                    }
                }
                seekBar.setProgress(scaleToSet);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
            }
        });

        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags rewrite the text; progress set by the text watcher or by setScale
                // arrives with fromUser false, so a value being typed is not overwritten.
                if (fromUser) {
                    updateText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setButton(context.getText(R2.String.DW_BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Reports the seek bar's progress rather than the raw text, raised to the
                    // minimum, so the value is within the allowed range.
                    listener.onScaleConfirmed(dialog, Math.max(minValue, seekBar.getProgress()));
                }
            }
        });
        // A null listener leaves Cancel to the dialog's default dismissal.
        setButton2(context.getText(R2.String.DW_BUTTON_TITLE_CANCEL), (OnClickListener)null);

        minValue = min;

        // Max is set before progress because the SeekBar clamps progress to its current max; e.g.
        // cur 200 against the default max of 100 would become 100.
        seekBar.setMax(max);
        seekBar.setProgress(cur);
        currentValue = cur;

        // The setProgress call above came with fromUser false, so the text field is filled in
        // explicitly here.
        updateText();
    }

    /**
     * Does not refresh the text; if the new max is below the current progress, the bar is clamped
     * but the field keeps the old number.
     */
    public void setRange(int min, int max) {
        minValue = min;
        seekBar.setMax(max);
    }

    public void setScale(int cur) {
        seekBar.setProgress(cur);
        updateText();
    }

    private void updateText() {
        String msg = String.valueOf(seekBar.getProgress());
        messageInput.setText(msg);
        // Puts the caret after the last digit, e.g. at index 3 for "150", so further typing
        // appends.
        messageInput.setSelection(msg.length());
    }

    /**
     * Provides listener to detect input dialog events.
     */
    public interface OnScaleConfirmListener {
        /**
         * This function is called when the OK button is clicked.
         *
         * @param dialog DialogInterface.
         * @param input Input number.
         */
        void onScaleConfirmed(DialogInterface dialog, int input);
    }
}
