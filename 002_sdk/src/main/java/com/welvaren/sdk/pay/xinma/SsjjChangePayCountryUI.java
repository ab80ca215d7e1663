/*
 * Builds a payment-country picker: a row showing the current country with a dropdown button, and a
 * popup list of four countries with flags. Tapping the name or the button opens the popup; tapping
 * a row asks for confirmation in a dialog, and on confirm the name is shown, saved to shared
 * preferences and passed to the listener. The constructor stores the context, the listener and the
 * views in static fields, which the static click handlers and the adapter read, so each new
 * instance replaces what the previous one set. The caller takes the row from layoutTop and adds it
 * to its own layout, since the constructor does not attach it anywhere.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.login.LoginTheme;
import com.welvaren.sdk.base.ui.DisplayUtils;

import java.util.ArrayList;

public class SsjjChangePayCountryUI {
	
	/**
	 * Static state written by the constructor and initCountryList and read by the static handlers
	 * and the adapter.
	 */
	static PopupWindow mPopupWindow;
	static SsjjChangePayCountryListenter listener;
	/**
	 * The dropdown button; its background switches between the selected and unselected images as
	 * the popup opens and closes.
	 */
	static Button imageBtn;
	public static LinearLayout layoutTop;
	/**
	 * Shows the current country: read from preferences at construction and replaced when a choice
	 * is confirmed.
	 */
	public static TextView edtInput;
	static Context mContext;
	public static ListView lvCountry;
	private static LinearLayout countryLayout;
	/**
	 * Holds the row most recently built by a ListItem constructor, which uses it while adding that
	 * row's children.
	 */
	static FrameLayout layoutItem;
	public static TextView textCuntry;
	
	/** 这个是普通列表的数据列表 **/
	static ArrayList mCountryList = null;
	/**
	 * Parallel to mCountryList: the flag at index i belongs to the country at index i.
	 */
	static ArrayList mFlagList = null;
	
	/**
	 * Both views open the same popup and differ only in anchor and offset. The row is 138dp wide
	 * with 5dp padding and a 25dp button at its right end, so the button starts at 138 - 5 - 25 =
	 * 108dp and the text at 5dp; offsets of -108dp and -5dp both put the 138dp popup flush with
	 * the row's left edge.
	 */
	private static View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==imageBtn) {
				mPopupWindow.showAsDropDown(v, DisplayUtils.dp(-108),DisplayUtils.dp(4));
				// Marks the button as open; onDismissListener restores the unselected image when
				// the popup closes.
				imageBtn.setBackgroundDrawable(DisplayUtils.drawable("CurSelectCountry.png"));
			}else if (v==edtInput) {
				mPopupWindow.showAsDropDown(v, DisplayUtils.dp(-5),DisplayUtils.dp(-1));
				imageBtn.setBackgroundDrawable(DisplayUtils.drawable("CurSelectCountry.png"));
			}
		}
	};


	/**
	 * The context must be an Activity, because it is cast to reach the window's decor view; any
	 * other context throws ClassCastException.
	 */
	protected SsjjChangePayCountryUI(Context context,SsjjChangePayCountryListenter listener) {
		mContext=context;
		SsjjChangePayCountryUI.listener=listener;
		((Activity)mContext).getWindow().getDecorView().setOnClickListener(decorClickListener);
		
		// Builds the popup first, so mPopupWindow exists before any click can open it.
		initCountryList();
		
		LinearLayout layout=new LinearLayout(mContext);
		// These are RelativeLayout rules, so the left alignment and the 18dp margin take effect
		// only inside a RelativeLayout parent.
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(DisplayUtils.dp(138), DisplayUtils.dp(35));
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		p.leftMargin=DisplayUtils.dp(18);
		layout.setLayoutParams(p);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(DisplayUtils.dp(5), 0, DisplayUtils.dp(5), 0);
		layout.setBackgroundDrawable(DisplayUtils.drawable("TxtCountryName.png"));
		layoutTop=layout;
		
		// The file name and key both match the ones written in onClickCountry. "Singapore" is the
		// default until a choice is saved.
		String defaultCountry=mContext.getSharedPreferences("paycountry", Context.MODE_PRIVATE).getString("paycountry", "Singapore");
		
		// A plain TextView, not an editable field: it only displays the country and opens the
		// popup when tapped.
		TextView textview=new TextView(context);
		LinearLayout.LayoutParams textInput=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dp(35));
		textInput.weight=1;
		textview.setLayoutParams(textInput);
		textview.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		textview.setTextColor(Color.BLACK);
		// The size is in pixels computed from 16dp, so it scales with screen density but not with
		// the user's font scale.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(16));
		textview.setSingleLine(true);
		textview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		textview.setText(defaultCountry);
		textview.setOnClickListener(onClick);
		edtInput=textview;
		layout.addView(edtInput);
		
		
		Button imageButton=new Button(context);
		imageButton.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp(25), DisplayUtils.dp(25)));
		imageButton.setBackgroundDrawable(DisplayUtils.drawable("NolSelectCountry.png"));
		imageBtn=imageButton;
		imageBtn.setOnClickListener(onClick);
		layout.addView(imageBtn);
		
	}
	
	/**
	 * Builds a 138dp by 160dp list inside a white box with a 1dp border and wraps it in a popup of
	 * the same width; CountryAdapter supplies the rows.
	 */
	private void initCountryList(){
		LinearLayout countrylayout=new LinearLayout(mContext);
		countrylayout.setOrientation(LinearLayout.VERTICAL);
		countrylayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp(138), LinearLayout.LayoutParams.WRAP_CONTENT));
		countryLayout=countrylayout;
		RelativeLayout relativeLayout=new RelativeLayout(mContext);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout relativeLayoutBg=new RelativeLayout(mContext);
		RelativeLayout.LayoutParams bgLayout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.leftMargin=DisplayUtils.dp(0);
		relativeLayoutBg.setLayoutParams(bgLayout);
		GradientDrawable gradientDrawable1=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFffffff,0xFFffffff});
		gradientDrawable1.setStroke(DisplayUtils.dp(1), LoginTheme.strokeColor);
		relativeLayoutBg.setBackgroundDrawable(gradientDrawable1);
		relativeLayout.addView(relativeLayoutBg);
		ListView listView=new ListView(mContext);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dp(138), DisplayUtils.dp(160)));
		listView.setAdapter(new CountryAdapter());
		listView.setDivider(new ColorDrawable(0xFFdadada));
		listView.setDividerHeight(DisplayUtils.dp(1));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		
		
		relativeLayoutBg.addView(listView);
		
		lvCountry=listView;
		countrylayout.addView(relativeLayout);
		
		// Being focusable and outside-touchable with a background set, the popup closes on an
		// outside tap or the back key, and each close runs onDismissListener.
		mPopupWindow=new PopupWindow(countryLayout, DisplayUtils.dp(138), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	/**
	 * getItem and getItemId return the position itself, so the name is read from the row's
	 * ListItem rather than from the adapter.
	 */
	static class CountryAdapter extends BaseAdapter {
		public int getCount() {
			// Before the first getView call fills mCountryList, returns the 4 countries it will hold.
			return mCountryList == null ? 4 : mCountryList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItem item;
			final View view;
			// A recycled row brings its ListItem holder in its tag, so its views are reused
			// instead of being built again.
			if (convertView == null) {
				item = new ListItem(lvCountry.getContext());
				view = item.mlayoutItem;
				view.setTag(item);
			} else {
				view = convertView;
				item = (ListItem) view.getTag();
			}
			
			// Both lists are rebuilt on every call, so the rows always show these four countries
			// in this order.
			mCountryList = new ArrayList();
			mCountryList.add("Singapore");
			mCountryList.add("Malaysia");
			mCountryList.add("Philippines");
			mCountryList.add("Indonesia");
			mFlagList = new ArrayList();
			mFlagList.add("Singapore.png");
			mFlagList.add("Malaysia.png");
			mFlagList.add("Philippines.png");
			mFlagList.add("Indonesia.png");
			
			// A position past the end leaves the row as it was: its old text, or the placeholder
			// on a new row.
			if (mCountryList != null && position < mCountryList.size()) {
				String strName = (String) mCountryList.get(position);
				String strFlag=(String) mFlagList.get(position);
				item.tvName.setText(strName);
				item.ibFlag.setImageDrawable(DisplayUtils.drawable(strFlag));
			}
			return view;
		}
	}
	
	/**
	 * One row: a flag image on the left and a country name on the right. All three views resolve
	 * to this holder, so clicks on any of them reach onClickCountry.
	 */
	static class ListItem {
		final FrameLayout mlayoutItem;
		/** country **/
		final TextView tvName;
		final ImageButton ibFlag;

		/**
		 * Builds a 40dp-high row: a 50dp by 40dp flag stretched with FIT_XY at the left and the
		 * name right-aligned with a 10dp margin, both vertically centred.
		 */
		ListItem(Context context) {
			mlayoutItem= new FrameLayout(context);
			mlayoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dp(40)));
			// Transparent normally, light grey while pressed.
			mlayoutItem.setBackgroundDrawable(DisplayUtils.stateDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFeeeeee)));
			mlayoutItem.setOnClickListener(onClickCountry);
			layoutItem=mlayoutItem;
			
			ImageButton flag=new ImageButton(context);
			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(DisplayUtils.dp(50), DisplayUtils.dp(40));
			layoutParams.leftMargin=DisplayUtils.dp(2);
			layoutParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
			flag.setLayoutParams(layoutParams);
			// Clearing the background removes the ImageButton's default button frame, so only the
			// flag image shows.
			flag.setBackgroundDrawable(null);
			flag.setScaleType(ImageView.ScaleType.FIT_XY);
			ibFlag=flag;
			ibFlag.setTag(this);
			layoutItem.addView(ibFlag);
			ibFlag.setOnClickListener(onClickCountry);
			
			final TextView tvName=new TextView(context);
			FrameLayout.LayoutParams viewLayout=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			viewLayout.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL ;
			viewLayout.rightMargin=DisplayUtils.dp(10);
			tvName.setLayoutParams(viewLayout);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtils.dp(16));
			tvName.setTextColor(0xFF1f1f1f);
			// Placeholder text, replaced by getView with the country name.
			tvName.setText("UserName");
			this.tvName=tvName;
			this.tvName.setTag(this);
			this.tvName.setOnClickListener(onClickCountry);
			layoutItem.addView(this.tvName);
			
		}
	}
	/**
	 * Reads the country from the tapped view's holder and asks for confirmation before changing
	 * anything; the popup stays open until the user answers.
	 */
	static View.OnClickListener onClickCountry = new View.OnClickListener() {
		public void onClick(final View v) {
			final ListItem item= (ListItem)v.getTag();
			// Views without a ListItem tag are ignored.
			if ( item == null )
				return;
			final String countryName=item.tvName.getText().toString();
			// Highlights the tapped row with a new state drawable that uses 0xFFffaa00.
			item.mlayoutItem.setBackgroundDrawable(DisplayUtils.stateDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFffaa00)));
			// The dialog is built on the context stored by the constructor.
			AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
			dialog.setTitle(Strings.get("提示"));
			dialog.setMessage(Strings.get("切换你的所在地为：")+countryName);
			dialog.setPositiveButton(Strings.get("确定"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edtInput.setText(countryName);
					final SharedPreferences.Editor editor = mContext.getSharedPreferences(
							"paycountry", Context.MODE_PRIVATE).edit();
					editor.putString("paycountry", countryName);
					// commit writes synchronously, so the value is stored before the listener runs
					// and the next constructor reads it as the default.
					editor.commit();
					// Dismissing also runs onDismissListener, which restores the button's
					// unselected image.
					mPopupWindow.dismiss();
					// Calls the listener passed to the most recent constructor.
					listener.onChangeCoutry(countryName);
				}
			});
			dialog.setNegativeButton(Strings.get("取消"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the popup; the shown text and the saved preference stay
					// unchanged.
					mPopupWindow.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * The constructor attaches this to the activity's decor view, replacing any click listener
	 * already set there.
	 */
	View.OnClickListener decorClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Runs on every close of the popup, whether after confirm, after cancel or after an outside
	 * touch.
	 */
	PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
		
		public void onDismiss() {
			imageBtn.setBackgroundDrawable(DisplayUtils.drawable("NolSelectCountry.png"));
		}
	};
}
