package app.ui.adapter;

import android.support.v4.app.j;
import android.support.v4.app.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles in two parallel lists; addFragment appends to both so index N of each
 * always refers to the same tab.
 */
public class TabPagerAdapter extends n {
	private final List<android.support.v4.app.e_2> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();


	public TabPagerAdapter(j fm) {
		super(fm);
	}

	@Override
	public android.support.v4.app.e_2 c(int position) {
		return fragments.get(position);
	}

	@Override
	public int a() {
		return fragments.size();
	}

	/**
	 * Tabs appear in the order they are added; add every tab before the pager is attached.
	 */
	public void addFragment(android.support.v4.app.e_2 fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public CharSequence a(int position) {
		return titles.get(position);
	}
}
