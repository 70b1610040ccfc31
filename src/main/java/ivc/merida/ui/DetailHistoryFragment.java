/*
 * Shows one saved history entry, looked up by the numeric id stored in the fragment arguments.
 * onCreate reads that id and builds an image fetcher with a disk and memory cache. onCreateView
 * then runs setupView to bind the views and the share menu, followed by updateUI, which loads the
 * record from the database and picks an image, text, web or video display by its type. A share
 * panel is opened and closed by the share button; the mIsShareListViewOpened flag tracks its
 * state, and the back button, the share button and the dimmed backdrop all read it. The fetcher
 * follows the fragment lifecycle: onResume allows work again, onStop stops it, and onDestroy
 * closes the cache.
 */
package ivc.merida.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.lib.image.lazy_loading.ImageCache;

import ivc.merida.R;
import ivc.merida.common.Def;
import ivc.merida.data.DataItem;
import ivc.merida.data.MenuAdapter;
import ivc.merida.db.DatabaseAdapter;
import ivc.merida.util.ImageFetcherEx;
import ivc.merida.util.ShareUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DetailHistoryFragment extends Fragment implements View.OnClickListener {
    
    /**
     * The same subdirectory name goes to both the cache parameters and the fetcher, so the two
     * refer to one on-disk cache.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";
    
    
    private ImageFetcherEx mImageFetcher;

    private TextView mTitleTextView;

    private WebView mTextWebViewResult;

    private WebView mWebViewResult;
    
    private ImageView mImageViewResult;
    
    private FragmentActivity mFragmentActivity;
    
    /**
     * Stays at -1 when the fragment was created without arguments; getDataItem is then asked for
     * id -1.
     */
    private int mDataId = -1;
    
    private RelativeLayout mShareLayout;
    
    private RelativeLayout mShareSubLayout;
    
    private ListView mShareListView;
    
    private ImageView mHistoryShareItemShadow;
    
    private Animation animSlideDown; 
    
    private Animation animSlideUp;
    
    /**
     * Must match what is on screen: each open or close path flips it together with the visibility
     * changes, and the click handlers choose their branch from it.
     */
    private boolean mIsShareListViewOpened = false;
    
    private RelativeLayout mDataTitleLayout;
    
    private RelativeLayout mImgBack;
    private RelativeLayout mImageShare;
    
    /**
     * Only the item's id goes into the arguments, not the item itself; the fragment re-reads the
     * record from the database each time it needs it, so it sees the stored values at that moment.
     */
    public static DetailHistoryFragment newInstance(DataItem pDataItem) {
        DetailHistoryFragment mDetailHistoryFragment = new DetailHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("dataId", pDataItem.getId());
        mDetailHistoryFragment.setArguments(args);
        return mDetailHistoryFragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentActivity((FragmentActivity)activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_history_item, container, false);
        // setupView must come before updateUI, because updateUI writes into the view fields that
        // setupView assigns.
        setupView(rootView);
        updateUI();
        return rootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built through newInstance.
        if(getArguments() != null){
             mDataId = getArguments().getInt("dataId");
        }
        // Create ImageCache parameters
        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getFragmentActivity(), IMAGE_CACHE_DIR);
        // Gives the in-memory cache a 25 percent share.
        cacheParams.setMemCacheSizePercent(0.25f);
        // Create ImageFetcher
        mImageFetcher = new ImageFetcherEx(getFragmentActivity(), 300, 300, IMAGE_CACHE_DIR);
        // Registers the cache through the activity's fragment manager, which is why the activity
        // must already be attached at this point.
        mImageFetcher.addImageCache(getFragmentActivity().getSupportFragmentManager(), cacheParams);
    }
    

    private void setupView(View pView) {
        mDataTitleLayout = (RelativeLayout) pView.findViewById(R.id.data_title_layout);
        mDataTitleLayout.bringToFront();
        mImgBack = (RelativeLayout)pView.findViewById(R.id.data_title_back_ic);
        mImgBack.setOnClickListener(this);
        mTitleTextView = (TextView) pView.findViewById(R.id.data_title);
        mTextWebViewResult = (WebView) pView.findViewById(R.id.data_textview);
        mWebViewResult = (WebView) pView.findViewById(R.id.data_webview);
        mImageViewResult = (ImageView) pView.findViewById(R.id.data_image);
        mShareLayout = (RelativeLayout) pView.findViewById(R.id.history_item_share_layout);
        mShareSubLayout = (RelativeLayout) pView.findViewById(R.id.history_item_share_sub_layout);
        mShareListView = (ListView) pView.findViewById(R.id.history_item_share_listview);
        
        // The order of entries decides the menu positions: position 0 is Facebook and position 1
        // is Mail, matching the switch in onItemClick. Reordering this list means updating that
        // switch too.
        List<String> mScanShareList = new ArrayList<String>();
        mScanShareList.add("Facebook");
        mScanShareList.add("Mail");
        MenuAdapter mShareAdapter = new MenuAdapter(getActivity(), R.layout.menu_item, mScanShareList);
        mShareListView.setAdapter(mShareAdapter);
        
        mShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                switch (position) {
                case 0:
                    // The content path is read from the database again on each tap rather than
                    // kept from updateUI.
                    ShareUtils.shareOnFacebook(view, getDataItem(mDataId).getContentPath());
                    break;
                case 1:
                    ShareUtils.shareOnMail(view, getDataItem(mDataId).getContentPath());
                    break;
                default:
                    break;
                }
               
            }
        });
        
        mHistoryShareItemShadow = (ImageView) pView.findViewById(R.id.history_item_share_shadow);
        // The two animations are shared by the open and close paths: slide up when showing the
        // panel and its shadow, slide down when hiding them.
        animSlideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.scan_menu_visible_animation);
        animSlideDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.scan_menu_invisible_animation);
        
        mImageShare =  (RelativeLayout)pView.findViewById(R.id.data_ic_share);
        mImageShare.setBackgroundResource(R.drawable.scan_button_share);
        mImageShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mIsShareListViewOpened) {
                    // The slide-down animation is started before the views are set to GONE, so the
                    // hide plays as an animation instead of the views vanishing at once.
                    mShareSubLayout.startAnimation(animSlideDown);
                    mHistoryShareItemShadow.startAnimation(animSlideDown);
                    mShareSubLayout.setVisibility(View.GONE);
                    mHistoryShareItemShadow.setVisibility(View.GONE);
                    mIsShareListViewOpened = false;
                    mShareLayout.setVisibility(View.GONE);
                    mShareLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share);
                } else {               
                    // The outer layout is made visible when opening and hidden again when
                    // closing, so it does not cover the content as a transparent tap target.
                    mShareLayout.setVisibility(View.VISIBLE);
                    mShareSubLayout.startAnimation(animSlideUp);
                    mHistoryShareItemShadow.startAnimation(animSlideUp);
                    mShareSubLayout.setVisibility(View.VISIBLE);
                    mHistoryShareItemShadow.setVisibility(View.VISIBLE);
                    mIsShareListViewOpened = true;
                    mShareLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.semi_transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share_active);
                }
              }
          });
        
        // A tap on the dimmed backdrop only closes the panel; while the panel is closed, this
        // layout is GONE and receives no taps.
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mIsShareListViewOpened) {
                    mShareSubLayout.startAnimation(animSlideDown);
                    mHistoryShareItemShadow.startAnimation(animSlideDown);
                    mShareSubLayout.setVisibility(View.GONE);
                    mHistoryShareItemShadow.setVisibility(View.GONE);
                    mIsShareListViewOpened = false;
                    mShareLayout.setVisibility(View.GONE);
                    mShareLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    mImageShare.setBackgroundResource(R.drawable.scan_button_share);
                }
              }
          });
    }
    
    /**
     * Opens and closes the database around a single read. updateUI calls this, and so does each
     * share tap.
     */
    private DataItem getDataItem(int pDataId) {
        DatabaseAdapter.open(getActivity());
        DataItem dataItem = DatabaseAdapter.getDataItem(pDataId);
        DatabaseAdapter.close();
        return dataItem;
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher run again after onStop told it to stop early.
        mImageFetcher.setExitTasksEarly(false);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Unpauses the fetcher so no task is left waiting, stops pending tasks early, and writes
        // the cache out before the fragment leaves the screen.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }
    
    @Override 
    public void onDestroy() {
        super.onDestroy();
        // The cache is closed, then the field is cleared; showImage checks for null before
        // loading.
        mImageFetcher.closeCache();
        mImageFetcher = null;
    }

    /**
     * When the type matches none of the four cases, only the title is set, and the result views
     * keep the visibility they have in the layout.
     */
    private void updateUI() {
        DataItem dataItem = getDataItem(mDataId);
        
        mTitleTextView.setText(dataItem.getTitle());
        switch (dataItem.getTypeId()) {
            case Def.TYPE_IMAGE:
                showImage(dataItem);
                break;
            case Def.TYPE_VIDEO:
                showVideo(dataItem);
                break;
            case Def.TYPE_TEXT:
                showText(dataItem);
                break;
            case Def.TYPE_WEB:
                showWeb(dataItem);
                break;
            default:
                break;
        }
    }
    
    private void showWeb(DataItem pDataItem) {
        // Lets the user rotate the screen while viewing; the back button sets the orientation back
        // to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mImageViewResult.setVisibility(View.GONE);
        mTextWebViewResult.setVisibility(View.GONE);
        mWebViewResult.setVisibility(View.VISIBLE);
        mWebViewResult.loadUrl(pDataItem.getContent());
    }

    private void showText(DataItem pDataItem) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mImageViewResult.setVisibility(View.GONE);
        mWebViewResult.setVisibility(View.GONE);
        mTextWebViewResult.setVisibility(View.VISIBLE);
        // Sent as base64, so a "%" or "#" in the text is shown as written, not read as URL syntax.
        mTextWebViewResult.loadData(Base64.encodeToString(pDataItem.getContent().getBytes(Charset.forName("UTF-8")),
                Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
    }

    /**
     * Video is not shown inside this fragment: it hides all three result views, removes itself,
     * and starts VideoPlayerActivity with the title, content and content path as extras. Unlike
     * the other display paths, it does not change the requested orientation.
     */
    private void showVideo(DataItem pDataItem) {
        mImageViewResult.setVisibility(View.GONE);
        mTextWebViewResult.setVisibility(View.GONE);
        mWebViewResult.setVisibility(View.GONE);
        getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("title", pDataItem.getTitle());
        intent.putExtra("video", pDataItem.getContent());
        intent.putExtra("contentpath", pDataItem.getContentPath());
        startActivity(intent); 
        
    }
    
    private void showImage(DataItem pDataItem) { 
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mTextWebViewResult.setVisibility(View.GONE);
        mWebViewResult.setVisibility(View.GONE);
        mImageViewResult.setVisibility(View.VISIBLE);
        // The fetcher is null once onDestroy has run, so a late call skips the load.
        if(mImageFetcher!=null) {
            mImageFetcher.loadImage(pDataItem.getContent(),
                    mImageViewResult);
        }
        
    }
    
    @Override 
    public void onClick(View pView) {
        // Only the back control is registered with this listener; the share controls have their
        // own anonymous listeners.
        switch (pView.getId()) {
            case R.id.data_title_back_ic:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Closes an open share panel with the same animation and state reset the share
                    // button uses, so the flag is false when the fragment is removed.
                    if (mIsShareListViewOpened) {
                        mShareSubLayout.startAnimation(animSlideDown);
                        mHistoryShareItemShadow.startAnimation(animSlideDown);
                        mShareSubLayout.setVisibility(View.GONE);
                        mHistoryShareItemShadow.setVisibility(View.GONE);
                        mIsShareListViewOpened = false;
                        mShareLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        mImageShare.setBackgroundResource(R.drawable.scan_button_share);
                    }
                    // The removal is not added to the back stack, so system back does not bring
                    // this entry back.
                    getFragmentActivity().getSupportFragmentManager().beginTransaction().remove(DetailHistoryFragment.this).commit();
                break;
            default:
                break;
        }
    }

    private FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    private void setFragmentActivity(FragmentActivity pFragmentActivity) {
        this.mFragmentActivity = pFragmentActivity;
    } 
}
