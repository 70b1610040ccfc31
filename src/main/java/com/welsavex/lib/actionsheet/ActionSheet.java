/*
 * Shows a dialog pinned to the bottom of the screen with a title, one button per supplied item and
 * a cancel button. The window is set up without a title bar, with a transparent background, a
 * slide animation style and a base layout as wide as the display. Each item button reports the
 * item's own position to the item listener and then dismisses the dialog. The cancel button
 * dismisses and then calls the cancel listener, and both listeners can be set in the constructor
 * or later through the setters.
 */
package com.welsavex.lib.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavex.lib.R;
import com.welsavex.lib.util.DeviceUtil;

import java.util.ArrayList;

public class ActionSheet extends Dialog {
    public interface ActionSheetEventListener{
        public void onItemClickListener(View v,int position);
    }

    private Context mContext;//Caller context
    private LinearLayout mMainView;
    private ActionSheetEventListener mOnItemClickListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private LinearLayout mMainLayout;

    /**
     * Listeners are assigned after init(), which is fine because the click handlers read the
     * fields only when clicked.
     */
    public ActionSheet(Context context,String title,ArrayList<ActionSheetItemInfo> actionItems,ActionSheetEventListener pListener,DialogInterface.OnCancelListener onCancel) {
        super(context);
        init(context,title,actionItems);
        mOnCancelListener=onCancel;
        mOnItemClickListener=pListener;
    }

    /**
     * Leaves both listeners null; clicks still dismiss the dialog until listeners are set with the
     * setters.
     */
    public ActionSheet(Context context,String title,ArrayList<ActionSheetItemInfo> actionItems){
        super(context);
        init(context,title,actionItems);
    }

    private void init(Context context,String title,ArrayList<ActionSheetItemInfo> actionItems){
        mContext=context;
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.windowAnimations = R.style.Animations_SmileWindow;
        setContentView(R.layout.action_sheet_layout);
        initView(title,actionItems);
    }
    private void initView(String title,ArrayList<ActionSheetItemInfo> actionItems){
        mMainView=(LinearLayout)findViewById(R.id.action_sheet_main_view);
        TextView tvTitle=(TextView)findViewById(R.id.action_sheet_title);
        tvTitle.setText(title);
        //Set screen size
        mMainLayout=(LinearLayout)findViewById(R.id.action_sheet_base_layout);
        WindowManager wm = (WindowManager)mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Sets the base layout width to the display's pixel width so the sheet spans the screen.
        mMainLayout.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels,FrameLayout.LayoutParams.WRAP_CONTENT));

        //Set cancel button
        View mBtnCancel=findViewById(R.id.action_sheet_cancel_btn1);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the cancel listener runs with the dialog already closed.
                dismiss();
                if(mOnCancelListener != null){
                    mOnCancelListener.onCancel(ActionSheet.this);
                }
            }
        });

        // add buttons
        int mButtonHeight=getContext().getResources().getDimensionPixelSize(R.dimen.button_height);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < actionItems.size(); i++) {
            // Inflated with no parent, so the button usually has no layout params and the fallback
            // below applies.
            final Button button = (Button) inflater.inflate(R.layout.button, null);
            button.setBackgroundResource(R.drawable.action_sheet_btn_selector);
            final ActionSheetItemInfo info=actionItems.get(i);
            button.setText(info.getTitle());
            LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)button.getLayoutParams();
            if(param==null){
                // Fallback params: full width and the height from the button_height dimension.
                param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,mButtonHeight);
            }
            // Adds a 5 dp gap under each button, converted to pixels for the current screen
            // density.
            param.bottomMargin= DeviceUtil.convertDp2Px(mContext,5);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemClickListener!=null){
                        // Passes the position stored in the item, not the loop index, so items can
                        // carry any position value.
                        mOnItemClickListener.onItemClickListener(view,info.getPosition());
                    }
                    // The listener runs before dismiss, while the dialog is still showing.
                    dismiss();
                }
            });
            mMainView.addView(button,param);
        }
    }
    public void setOnItemClickListener(ActionSheetEventListener pListener){
        mOnItemClickListener=pListener;
    }
    public void setCancelListener(DialogInterface.OnCancelListener pListener){
        mOnCancelListener=pListener;
    }

}
