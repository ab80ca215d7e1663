/*
 * Builds a horizontal input bar for the Cocos2d-x layer: a title label, an edit box and, outside
 * chat mode, a confirm button. The constructor maps integer mode, flag and return-type codes onto
 * Android input types and IME options, applies a length limit, and 200 ms later focuses the box
 * and shows the soft keyboard. Each user edit is pushed to Cocos2dxHelper.setEditTextDialogResult
 * unless clearText or setText suppressed it. Confirming, an editor action, the back key, or a
 * touch while the keyboard is hidden all end in close(), which asks the supplied handler to remove
 * the view. While attached, a global layout listener tracks whether the keyboard is showing and,
 * in chat mode, reports its height share to Lua through Channel.
 */
package com.dalralor.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.x1.Channel;
import com.dalralor.x1.GameInfo;
import com.dalralor.x1.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class KeyboardView extends LinearLayout {
	public static final String TAG = KeyboardView.class.getSimpleName();

	private boolean mIsMultiline;

	/**
	 * kEditBoxInputModeAny: the user can enter any text; it is mapped below to a multi-line text
	 * input type.
	 */
	private final int kEditBoxInputModeAny = 0;
    /**
     * kEditBoxInputModeEmailAddr: the user can enter email address.
     */
    private final int kEditBoxInputModeEmailAddr = 1;
    /**
     * kEditBoxInputModeNumeric: the user can enter a signed integer value.
     */
    private final int kEditBoxInputModeNumeric = 2;
    /**
     * kEditBoxInputModePhoneNumber: the user can enter phone number.
     */
    private final int kEditBoxInputModePhoneNumber = 3;
    /**
     * kEditBoxInputModeUrl: the user can enter URL.
     */
    private final int kEditBoxInputModeUrl = 4;
    /**
     * kEditBoxInputModeDecimal: the user can enter a decimal.
     */
    private final int kEditBoxInputModeDecimal = 5;
    /*
     * kEditBoxInputModeSingleLine: the user can enter any text, and input is restricted to a single line.
     */
    private final int kEditBoxInputModeSingleLine = 6;
    /**
     * kEditBoxInputFlagPassword: indicates that the text entered is confidential data that should be obscured whenever possible.
     */
    private final int kEditBoxInputFlagPassword = 0;
    /**
     * kEditBoxInputFlagSensitive: indicates that the text entered is sensitive  data that the implementation must never store into a dictionary or table for use in predictive,auto-completing, or other accelerated input schemes.
     */
    private final int kEditBoxInputFlagSensitive = 1;
    /**
     * kEditBoxInputFlagInitialCapsWord: capitalize the first letter of every word.
     */
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    /**
     * kEditBoxInputFlagInitialCapsSentence: capitalize the first letter of every sentence.
     */
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    /**
     * kEditBoxInputFlagInitialCapsAllCharacters: all characters should be capitalized.
     */
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    /**
     * kKeyboardReturnTypeDefault: the return key keeps the keyboard's own label; it is mapped
     * below to IME_ACTION_NONE.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    /**
     * kKeyboardReturnTypeDone: the return key is labeled "Done".
     */
    private final int kKeyboardReturnTypeDone = 1;
    /**
     * kKeyboardReturnTypeSend: the return key is labeled "Send".
     */
    private final int kKeyboardReturnTypeSend = 2;
    /**
     * kKeyboardReturnTypeSearch: the return key is labeled "Search".
     */
    private final int kKeyboardReturnTypeSearch = 3;
    /**
     * kKeyboardReturnTypeGo: the return key is labeled "Go".
     */
    private final int kKeyboardReturnTypeGo = 4;

	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;
	private Handler mHandler;
	/**
	 * Only the layout listener sets this; onTouchEvent closes the view only while it is false.
	 */
	private boolean mIsKeyboardOpen = false;
	private boolean mIsChat = false;
	/**
	 * One-shot switch: when false, the next afterTextChanged is swallowed and the switch reset, so
	 * text set from code is not echoed back as a result.
	 */
	private boolean mbSendText = true;

	private TextView mTextViewTitle;
	private EditText mInputEditText;
	private int mInputModeContraints;
	private int mInputFlagConstraints;

	/**
	 * In chat mode there is no dim background and no confirm button, the edit box has zero size,
	 * and the IME send action raises a Lua event instead of closing the view.
	 */
	public KeyboardView(final Context pContext, Handler handler, final String pTitle, final String pMessage,
			final int inputMode, final int inputFlag, final int returnType, final int maxLength, final boolean isChat) {
		super(pContext);
		this.mTitle = pTitle;
		this.mMessage = pMessage;
		this.mInputMode = inputMode;
		this.mInputFlag = inputFlag;
		this.mReturnType = returnType;
		this.mMaxLength = maxLength;
		this.mHandler = handler;
		this.mIsChat = isChat;

		this.setClickable(true);
		if (!mIsChat)
			this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setOrientation(HORIZONTAL);

		this.mTextViewTitle = new TextView(this.getContext());
		final LayoutParams textviewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in dips; at a density of 2.0, 10 dips become 20 px.
		textviewParams.leftMargin = textviewParams.rightMargin = this.convertDipsToPixels(10);
		this.mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		this.addView(this.mTextViewTitle, textviewParams);

		this.mInputEditText = new EditTextPreIme(this.getContext());

		final LayoutParams editTextParams;
		if (mIsChat) {
			// In chat mode the box is sized 0x0; it still takes text and focus so the keyboard can
			// type into it.
			editTextParams = new LayoutParams(0, 0);
		} else {
			editTextParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		editTextParams.leftMargin = editTextParams.rightMargin = this.convertDipsToPixels(10);
		editTextParams.weight = 1;

		this.addView(this.mInputEditText, editTextParams);

		if (!mIsChat) {
			final Button confirmButton = new Button(this.getContext());
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Publishes the current text, hides the soft keyboard, then asks the owning
					// handler to remove this view.
					Cocos2dxHelper.setEditTextDialogResult(mInputEditText.getText().toString());
					closeKeyboard();
					close();
				}
			});
			confirmButton.setText(R.string.mlxy_done);
			final LayoutParams confirmButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			confirmButtonParams.rightMargin = this.convertDipsToPixels(10);
			this.addView(confirmButton, confirmButtonParams);
		}

		this.mTextViewTitle.setText(this.mTitle);
		this.mInputEditText.setText(this.mMessage);

		int oldImeOptions = this.mInputEditText.getImeOptions();
	    // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor;
	    // the options are read back so every return-type branch below keeps this flag.
	    this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	    oldImeOptions = this.mInputEditText.getImeOptions();
		// Mode codes outside 0..6 match no case and leave the mode bits at 0.
		switch (inputMode) {
			case kEditBoxInputModeAny:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
			case kEditBoxInputModeEmailAddr:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case kEditBoxInputModeNumeric:
				mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModePhoneNumber:
				mInputModeContraints = InputType.TYPE_CLASS_PHONE;
				break;
			case kEditBoxInputModeUrl:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case kEditBoxInputModeDecimal:
				mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case kEditBoxInputModeSingleLine:
				mInputModeContraints = InputType.TYPE_CLASS_TEXT;
				break;
		}
		if (mIsMultiline)
			mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		this.mInputEditText.setInputType(this.mInputFlagConstraints | this.mInputModeContraints);

		// Flag codes outside 0..4 match no case and leave the flag bits at 0.
		switch (mInputFlag) {
			case kEditBoxInputFlagPassword:
				mInputFlagConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
				break;
			case kEditBoxInputFlagSensitive:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				break;
			case kEditBoxInputFlagInitialCapsWord:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			case kEditBoxInputFlagInitialCapsSentence:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
			case kEditBoxInputFlagInitialCapsAllCharacters:
				mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
		}
		// The final input type is the OR of the mode and flag bits; email mode with the caps-words
		// flag gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
		// TYPE_TEXT_FLAG_CAP_WORDS.
		this.mInputEditText.setInputType(this.mInputFlagConstraints | this.mInputModeContraints);
		
		// Picks the IME action shown on the return key; unknown codes fall back to
		// IME_ACTION_NONE, like the default code.
		switch (mReturnType) {
	        case kKeyboardReturnTypeDefault:
	            this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
	            break;
	        case kKeyboardReturnTypeDone:
	            this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_DONE);
	            break;
	        case kKeyboardReturnTypeSend:
	        	this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEND);
	            break;
	        case kKeyboardReturnTypeSearch:
	        	this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
	            break;
	        case kKeyboardReturnTypeGo:
	        	this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_GO);
	            break;
	        default:
	        	this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
	        	break;
	    }
		
		// A limit of 0 or less means no limit; with 20, the filter cuts typed or pasted text at 20
		// characters.
		if (mMaxLength > 0) {
	        this.mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength)});
	    }

		// Runs 200 ms later, after the constructor has returned and the caller has had a chance to
		// attach the view, so focus and showSoftInput have a window to act on; the cursor goes to
		// the end of the initial message.
		Handler initHandler = new Handler();
		initHandler.postDelayed(new Runnable() {
			public void run() {
				mInputEditText.requestFocus();
				mInputEditText.setSelection(mInputEditText.length());
				openKeyboard();
			}
		}, 200);

		// Added after the initial setText, so the starting message is not reported as a result.
		this.mInputEditText.addTextChangedListener(mTextWatcher);

		if (mIsChat) {
			mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
					boolean handled = false;
					// Only the send action raises EVENT_KEYBOARD_ENTER with an empty payload; the
					// text was already streamed by the watcher, and the keyboard stays open. Other
					// actions return false.
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						Channel.sendMessageToLua("EVENT_KEYBOARD_ENTER", "");
						handled = true;
					}
					return handled;
				}
			});
		} else {
			this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView pTextView, int pActionID, KeyEvent pKeyEvent) {
					boolean handled = false;
					// Any real IME action commits, and so does a hardware Enter press (IME_NULL
					// with an ACTION_DOWN event); the matching key-up returns false and is left to
					// default handling.
					if (pActionID != EditorInfo.IME_NULL || (pActionID == EditorInfo.IME_NULL && pKeyEvent != null && pKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
						Cocos2dxHelper.setEditTextDialogResult(KeyboardView.this.mInputEditText.getText().toString());
						closeKeyboard();
						close();
						handled = true;
					}
					return handled;
				}
			});
		}
	}

    /**
     * Runs on every layout pass of the tree; it measures how much of the root view's height lies
     * outside the window's visible frame and treats that as the keyboard height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect rect = new Rect();
			Window window = GameInfo.getCurrentActivity().getWindow();
			View decorView = window.getDecorView();
			decorView.getWindowVisibleDisplayFrame(rect);

			int displayHeight = getRootView().getHeight();
			// Example: root height 1920 and visible frame 0..1100 give notDisplayHeight 820 and
			// percent 820*100/1920 = 42 (integer division).
			int notDisplayHeight = displayHeight - (rect.bottom - rect.top);
			int percent = notDisplayHeight * 100 / displayHeight;
			Log.d(TAG, "Keyboard Size:" + notDisplayHeight + "Percent:" + percent);
			// A gap of 100 px or less counts as closed. While the keyboard is open, chat mode
			// re-sends the percentage on every layout pass, but "0" is sent only on the
			// open-to-closed change.
			if (notDisplayHeight > 100) {
				if (!mIsKeyboardOpen) {
					mIsKeyboardOpen = true;
					Log.d(TAG, "OnGlobalLayoutListener the keyboard opened");
				}
				if (mIsChat) {
					Channel.sendMessageToLua("EVENT_KEYBOARD_CHANGED", String.valueOf(percent));
				}
			} else if (mIsKeyboardOpen) {
				mIsKeyboardOpen = false;
				Log.d(TAG, "OnGlobalLayoutListener the keyboard closed");
				if (mIsChat) {
					Channel.sendMessageToLua("EVENT_KEYBOARD_CHANGED", "0");
				}
			}
		}
	};

	/**
	 * Streams every edit to the Cocos2d-x side unless mbSendText was cleared just before a change
	 * made from code.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!mbSendText) {
				mbSendText = true;
			} else {
				Cocos2dxHelper.setEditTextDialogResult(KeyboardView.this.mInputEditText.getText().toString());
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (!mIsKeyboardOpen) {
			this.closeKeyboard();
			this.close();
		}
		return !this.mIsChat;
	}

	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, "onAttachedToWindow");
		// Registered on attach and removed on detach, so the listener only runs while the view is
		// in a window.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				this.mLayoutListener);
		super.onAttachedToWindow();
	}

    @SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG, "onDetachedFromWindow");
		this.getViewTreeObserver().removeGlobalOnLayoutListener(
				this.mLayoutListener);
		super.onDetachedFromWindow();
	}

	private int convertDipsToPixels(final float pDIPs) {
		// Rounds dips times screen density; at density 1.5, 10 dips give 15 px.
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}
	
	public void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Needs the edit box to be focused and attached, which the delayed runnable in the
		// constructor ensures before calling this.
		imm.showSoftInput(this.mInputEditText, 0);  
	}

	public void closeKeyboard() {
		/* Hide soft-keyboard. */
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Uses the edit box's window token; while the view is detached the token is null.
		imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);
	}
	
	public void clearText() {
		// Clearing the switch first keeps the empty text from being reported as a result.
		this.mbSendText = false;
		this.mInputEditText.setText("");
	}
	
	public void setText(String text) {
		// Suppresses the result echo for this change, then moves the cursor to the end of the new
		// text.
		this.mbSendText = false;
		this.mInputEditText.setText(text);
		Editable editable = this.mInputEditText.getEditableText();
		this.mInputEditText.setSelection(editable.length());
	}

	public void close() {
		Log.d(TAG, "the keyboardview close");

		// The view does not detach itself; removal is left to the handler passed to the
		// constructor.
		Message msg = new Message();
		// Message code the owning handler uses to remove this view
		msg.what = 6;
		this.mHandler.sendMessage(msg);
	}

	/**
	 * Edit box that turns the back key into closing the bar instead of the default back handling.
	 */
	private class EditTextPreIme extends EditText {

		public EditTextPreIme(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, final KeyEvent event) {
			boolean handled = false;
			Log.d(TAG, "onKeyDown keyCode:" + keyCode);

			// Back hides the keyboard and closes the bar; every other key goes to the default
			// EditText handling.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				KeyboardView.this.closeKeyboard();
				KeyboardView.this.close();
				handled = true;
				break;
			}

			if (!handled) {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}
	}
}
