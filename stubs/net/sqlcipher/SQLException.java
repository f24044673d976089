/*
 * Stand-in for SQLCipher for Android's SQLException (SQLCipher is native Android code that cannot
 * run here).
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
}
