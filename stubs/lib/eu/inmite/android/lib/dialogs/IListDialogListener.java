/*
 * Stand-in for the eu.inmite android-styled-dialogs library, which no registry reachable here
 * serves. Written from the app's calls only: ChatSettingsFragment implements it, to hear which
 * entry (its text and position) of a list dialog was picked.
 */
package eu.inmite.android.lib.dialogs;

public interface IListDialogListener {

	void onListItemSelected(String value, int number);
}
