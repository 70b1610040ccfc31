package ivc.merida.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain text rows over a layout that is a single TextView.
 */
public class MenuAdapter extends ArrayAdapter<String> {

	/**
	 * textViewResourceId is a layout whose root must be a TextView, as ArrayAdapter requires.
	 */
	public MenuAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}
}
