/*
 * Binds DataItem objects to rows inflated from the data_item layout for a list, showing date, time
 * and title and, for history items, an icon picked by content type. Each new row gets a ViewHolder
 * stored as its view tag, so a recycled row is rebound without calling findViewById again.
 */
package ivc.merida.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ivc.merida.R;
import ivc.merida.common.Def;

import java.util.List;

public class DataAdapter extends ArrayAdapter<DataItem> {
	/**
	 * Kept only to obtain the LayoutInflater in getView.
	 */
	private Context mContext;

	public DataAdapter(Context context, int textViewResourceId,
			List<DataItem> objects) {
		// The resource id reaches ArrayAdapter only; getView here always inflates data_item.
		super(context, textViewResourceId, objects);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		DataItem itemPos = this.getItem(position);
		LayoutInflater mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// attachToRoot is false because the list attaches the row itself; passing parent still
			// gives it the parent's layout params.
			convertView = mInflater.inflate(R.layout.data_item, parent, false);

			mHolder = new ViewHolder();
			mHolder.mImageViewIcon = (ImageView) convertView
					.findViewById(R.id.item_data_ic);
			mHolder.mTextViewDate = (TextView) convertView
					.findViewById(R.id.item_data_tv_date);
			mHolder.mTextViewTime = (TextView) convertView
					.findViewById(R.id.item_data_tv_time);
			mHolder.mTextViewTitle = (TextView) convertView
					.findViewById(R.id.item_data_tv_title);
			convertView.setTag(mHolder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Only history items get an icon here; for other data types, or type codes outside 1 to 4,
		// the icon view keeps what the recycled row last showed.
		if (itemPos.getDataType() == Def.TYPE_HISTORY) {
			if (itemPos.getTypeId() == Def.TYPE_IMAGE) {
				mHolder.mImageViewIcon.setImageResource(R.drawable.history_button_img);
			} else if (itemPos.getTypeId() == Def.TYPE_TEXT) {
				mHolder.mImageViewIcon.setImageResource(R.drawable.history_button_page);
			} else if (itemPos.getTypeId() == Def.TYPE_WEB) {
				mHolder.mImageViewIcon.setImageResource(R.drawable.history_button_page);
			} else if (itemPos.getTypeId() == Def.TYPE_VIDEO) {
				mHolder.mImageViewIcon.setImageResource(R.drawable.history_button_video);
			}
		}
		mHolder.mTextViewDate.setText(itemPos.getDate());
		mHolder.mTextViewTime.setText(itemPos.getTime());
		mHolder.mTextViewTitle.setText(itemPos.getTitle());
		return convertView;
	}

	/**
	 * Caches the four child views of one row for reuse.
	 */
	private static class ViewHolder {
		ImageView mImageViewIcon;
		TextView mTextViewDate;
		TextView mTextViewTime;
		TextView mTextViewTitle;
	}
}
