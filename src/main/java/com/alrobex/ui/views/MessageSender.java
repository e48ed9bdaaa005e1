/*
 * Implements a message input bar: an editor and a send button inflated from a layout, plus an
 * input mode (normal or smart reply) that travels with every text change and every send. Each edit
 * goes through one watcher, which resets the mode to normal when the text becomes empty, notifies
 * the text listener, swaps the send icon between gray and blue, and moves the cursor to the end.
 * The keyboard's send action and a tap on the button both end in the button's click listener,
 * which passes trimmed text and the current mode. setOnViewClickListener turns the bar into a
 * tappable placeholder whose hint types itself out in a loop until the view is detached.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputEditText;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageSender extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NORMAL_MODE, SMART_REPLY_MODE})
    @interface InputMode {}

    public static final int NORMAL_MODE = 1;
    public static final int SMART_REPLY_MODE = 2;

    private TextInputEditText mEditor;
    private ImageView mSendButton;
    private OnSendClickListener mOnSendClickListener;
    private OnTextChangedListener mOnTextChangedListener;
    private Runnable mHintRunnable;

    /**
     * Stays NORMAL_MODE until setInputMode changes it, and goes back to NORMAL_MODE whenever the
     * text is cleared.
     */
    private @InputMode int inputMode = NORMAL_MODE;

    public MessageSender(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated first, because both init methods look up their children with
        // findViewById. The watcher uses mSendButton, which is assigned only in initSendButton;
        // this works because the watcher runs on later edits, not during construction.
        initView(context);
        initEditor();
        initSendButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending hint step so the typing loop stops posting once the view leaves the
        // window.
        mEditor.removeCallbacks(mHintRunnable);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.message_sender);
        // Attaches the inflated children directly to this FrameLayout.
        inflate(context, R.layout.view_message_sender, this);
    }

    private void initEditor() {
        mEditor = findViewById(R.id.editor);
        mEditor.setHint(R.string.hint_message_sender_type_message);

        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The reset happens before the listener is called, so the listener already sees
                // NORMAL_MODE once a smart reply has been erased.
                if (editable.length() == 0) {
                    inputMode = NORMAL_MODE;
                }
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(editable, inputMode);
                }

                // Checks the untrimmed text, so whitespace-only input shows the blue icon even
                // though a send would deliver an empty string.
                mSendButton.setImageResource(editable.toString().isEmpty() ?
                        R.drawable.ic_send_gray_24dp :
                        R.drawable.ic_send_blue_24dp);

                // Keeps the cursor at the end; for example, after setText("hello") it sits at 5.
                // Setting the selection does not change the text, so the watcher is not triggered
                // again.
                mEditor.setSelection(editable.length());
            }
        });

        mEditor.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is consumed. Returning false for other actions leaves them to
            // the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mSendButton.callOnClick();
                return true;
            }
            return false;
        });
    }

    private void initSendButton() {
        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(v -> {
            if (mOnSendClickListener != null) {
                // Trims leading and trailing spaces but does not check for empty text, so the
                // listener may receive "".
                mOnSendClickListener.onSendClick(mEditor.getText().toString().trim(), inputMode);
            }
        });
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        mOnSendClickListener = onSendClickListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    public void setText(String text) {
        mEditor.setText(text);
    }

    public String getText() {
        return mEditor.getText().toString();
    }

    public void setFocus() {
        mEditor.requestFocus();
    }

    public void setOnViewClickListener(OnClickListener onClickListener) {
        ViewGroup clickableLayout = findViewById(R.id.clickable_layout);
        clickableLayout.setVisibility(View.VISIBLE);
        clickableLayout.setOnClickListener(onClickListener);
        // Hides the caret because, in this state, taps go to the overlay instead of starting an
        // edit.
        mEditor.setCursorVisible(false);

        startHintAnimation();
    }

    private void startHintAnimation() {
        String title = getContext().getResources().getString(R.string.hint_message_sender_make_comment);
        int textLength = title.length();
        AtomicInteger currStep = new AtomicInteger();
        // Types the hint out one character at a time, then pauses and starts over
        mHintRunnable = () -> {
            // For a hint of "Hi" (length 2), steps 0, 1 and 2 show "", "H" and "Hi", 60 ms apart.
            // Step 3 exceeds the length, so the counter resets to 0 and the loop waits 1500 ms.
            // Using <= lets substring reach the full length without overrunning it.
            if (currStep.get() <= textLength) {
                mEditor.setHint(title.substring(0, currStep.getAndIncrement()));
                // Reposts through the field, so the loop keeps running whichever runnable is
                // stored there.
                postDelayed(mHintRunnable, 60);
            } else {
                currStep.set(0);
                postDelayed(mHintRunnable, 1500);
            }
        };

        mEditor.post(mHintRunnable);
    }

    public interface OnSendClickListener {
        void onSendClick(String message, @InputMode int inputMode);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable text, @InputMode int inputMode);
    }

    @InputMode
    public int getInputMode() {
        return inputMode;
    }

    /**
     * Does not notify the text listener, and the next edit that empties the text switches back to
     * NORMAL_MODE.
     */
    public void setInputMode(@InputMode int inputMode) {
        this.inputMode = inputMode;
    }
}
