/*
 * Stand-in for SQLCipher for Android's Cursor. SQLCipher is native Android code that cannot run
 * here, so this wraps the cursor of Android's own SQLite.
 */
package net.sqlcipher;

public class Cursor extends android.database.CursorWrapper {

	public Cursor(android.database.Cursor cursor) {
		super(cursor);
	}
}
