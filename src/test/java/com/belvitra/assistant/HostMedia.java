package com.belvitra.assistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The phone's media provider, which Robolectric lacks: the camera intent's file:// output is sent to
 * it to be scanned before the camera starts. It answers with the file's own Uri.
 */
public class HostMedia extends ContentProvider {
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		return null;
	}

	public String getType(Uri u) {
		return null;
	}

	public Uri insert(Uri u, ContentValues v) {
		return null;
	}

	public int delete(Uri u, String s, String[] a) {
		return 0;
	}

	public int update(Uri u, ContentValues v, String s, String[] a) {
		return 0;
	}
}
