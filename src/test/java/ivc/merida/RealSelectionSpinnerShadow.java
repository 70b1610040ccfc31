package ivc.merida;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's AbsSpinner shadow reports every setSelection to the listener at once, so a
 * listener that selects the reported position (MapOptionFragment) recurses without end. Android
 * reports a selection only when it changes, in its layout pass; this shadow leaves that to the
 * real class.
 */
@Implements(AbsSpinner.class)
public class RealSelectionSpinnerShadow extends ShadowAbsSpinner {
	/**
	 * Robolectric injects the spinner this shadow belongs to.
	 */
	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	@Override
	protected void setSelection(int position) {
		// @Direct runs the framework's own setSelection. Calling realSpinner.setSelection would
		// come back to this shadow and recurse.
		reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
