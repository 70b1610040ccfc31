/*
 * Shows a single news item whose title and HTML content arrive as fragment arguments. onCreate
 * reads the two strings, and onCreateView binds the three icons in setupView and then fills the
 * title and content in updateUI. One onClick routes every icon tap: the back icon swaps in a fresh
 * InformationListFragment, and the two share icons hand off to ShareUtils.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.util.ShareUtils;

public class DetailNewsFragment extends Fragment implements View.OnClickListener{
    
    private ImageView mImgBack;
    
    private ImageView mImgShareFaceBook;
    
    private ImageView mImgShareTwitter;
    
    private TextView mTvTitle;
    
    private TextView mTvContent;
    
    private String mNewItemTitle;
    
    private String mNewItemContent;
    
    private FragmentActivity mFragmentActivity;
    
    
    /**
     * The full title and content are carried in the arguments, so the fragment needs no database
     * lookup.
     */
    public static DetailNewsFragment newInstance(String pTitle, String pContent) {
        DetailNewsFragment mDetailNewsFragment = new DetailNewsFragment();
        Bundle args = new Bundle();
        args.putString("newItemTitle", pTitle);
        args.putString("newItemContent", pContent);
        mDetailNewsFragment.setArguments(args);
        
        return mDetailNewsFragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so that onClick can reach the activity's fragment manager.
        mFragmentActivity = (FragmentActivity)activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_detail_news, container, false);
        setupView(rootView);
        updateUI(rootView);
        return rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if(getArguments() != null){
            mNewItemTitle = getArguments().getString("newItemTitle");
            mNewItemContent = getArguments().getString("newItemContent");
        }
    }
    
    private void setupView(View pView ){
        mImgBack = (ImageView)pView.findViewById(R.id.news_detail_back_ic);
        mImgBack.setOnClickListener(this);
        mImgShareFaceBook = (ImageView)pView.findViewById(R.id.news_facebook_circle_ic);
        mImgShareFaceBook.setOnClickListener(this);
        mImgShareTwitter = (ImageView)pView.findViewById(R.id.news_twitter_circle_ic);
        mImgShareTwitter.setOnClickListener(this);
    }
    
    
    private void updateUI(View pView){
        mTvTitle = (TextView)pView.findViewById(R.id.news_title);
        mTvTitle.setText(mNewItemTitle);
        
        mTvContent = (TextView)pView.findViewById(R.id.new_content_textview);
        // Html.fromHtml turns the markup into styled text, so tags are not shown literally.
        mTvContent.setText(Html.fromHtml(mNewItemContent));
        
    }

    @Override
    public void onClick(View pView) {
        // A transaction is begun on every tap, but only the back case commits it.
        FragmentTransaction ft = getFragmentActivity().getSupportFragmentManager().beginTransaction();
        switch (pView.getId()) {
            case R.id.news_detail_back_ic:
                // A new list fragment replaces whatever is in camera_overlay_layout. Because the
                // transaction is added to the back stack, system back returns to this detail view.
                Fragment fragment = InformationListFragment.newInstance("true");
                ft.addToBackStack(null);
                ft.replace(R.id.camera_overlay_layout, fragment).commit();
                break;
            case R.id.news_twitter_circle_ic:
                ShareUtils.shareOnTwitter(pView);
                break; 
            case R.id.news_facebook_circle_ic:
                ShareUtils.shareOnFacebook(pView, "");
                break; 
            default:
                break;
        }
    }

    public FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    /**
     * Sets the same field that onAttach sets.
     */
    public void setFragmentActivity(FragmentActivity pFragmentActivity) {
        this.mFragmentActivity = pFragmentActivity;
    }
    
    
}
