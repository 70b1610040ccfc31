/*
 * Builds a five-row menu from a fixed array, adds the splash fragment over the whole content area
 * on first creation, and answers row clicks by placing the matching fragment into
 * camera_overlay_layout. Rows and switch cases are matched by position, so the array order and the
 * cases must change together.
 */
package ivc.merida.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ivc.merida.R;
import ivc.merida.common.Def;
import ivc.merida.data.MenuAdapter;

import java.util.Arrays;

/**
 * The app's start: the splash over everything, then a menu whose rows open each screen in
 * camera_overlay_layout. A screen's own back or close button removes it, showing the menu again.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	private static final String[] MENU_ITEMS = { Def.SCAN_MENU_ITEM_HISTORY, "News", "Coupons", "Map", "Help" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ListView menu = (ListView) findViewById(R.id.main_menu);
		menu.setAdapter(new MenuAdapter(this, R.layout.menu_item, Arrays.asList(MENU_ITEMS)));
		menu.setOnItemClickListener(this);
		// On a restore the fragment manager brings back its own fragments, so adding the splash
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, SplashFragment.newInstance()).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment;
		// Positions 1 and 2 open the same list fragment, with "true" for News and "false" for
		// Coupons; any other position, including 4, opens Help.
		switch (position) {
		case 0:
			fragment = HistoryFragment.newInstance();
			break;
		case 1:
			fragment = InformationListFragment.newInstance("true");
			break;
		case 2:
			fragment = InformationListFragment.newInstance("false");
			break;
		case 3:
			fragment = MapOptionFragment.newInstance();
			break;
		default:
			fragment = HelpFragment.newInstance();
			break;
		}
		// replace removes any fragment already in the container, so one screen shows at a time;
		// the transaction is not added to the back stack.
		getSupportFragmentManager().beginTransaction().replace(R.id.camera_overlay_layout, fragment).commit();
	}
}
