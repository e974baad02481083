/*
 * Stand-in for the eu.inmite android-styled-dialogs library, which no registry reachable here
 * serves. Written from the app's calls only: ChatViewActivity, ChatListFragment and
 * ChatSettingsFragment implement it, DeleteChatsDialogFragment calls it, and SimpleDialogFragment
 * calls it for its buttons. Each method gets the request code the dialog was shown with.
 */
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);

	void onNeutralButtonClicked(int requestCode);
}
