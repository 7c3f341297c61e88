package com.zenlator.QuranAudio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Shows the surah list above the player; a tap on a row plays that surah.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter exists before super.onCreate, where restored fragments already attach.
		adapter = new ListAdapter(this, R.layout.list_row, getResources().getStringArray(R.array.SurahLists));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ListView list = (ListView) findViewById(R.id.surahList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		if (savedInstanceState == null) {
			// Only on a fresh start. After recreation the fragment manager restores the fragment
			// it had, and a replace here would discard it.
			showSurah(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows count from 0 and surahs from 1, so row 0 is surah 1. Surah 0 is only ever asked for
		// at start.
		showSurah(position + 1);
	}

	private void showSurah(int number) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, Fragment_Main.newInstance(number)).commit();
	}

	/**
	 * This is the reverse of onItemClick: surah 2 highlights row 1, and surah 0 gives index -1.
	 */
	public void onSectionAttached(int number) {
		adapter.setSelectedIndex(number - 1);
	}
}
