package ivc.merida.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain text rows over a layout that is a single TextView.
 */
public class FilterItem extends ArrayAdapter<String> {

	public FilterItem(Context context, int textViewResourceId, List<String> objects) {
		// textViewResourceId is a layout whose root must be a TextView, as ArrayAdapter requires.
		super(context, textViewResourceId, objects);
	}
}
