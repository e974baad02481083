/*
 * Stand-in for the SuperListview library (com.quentindommerc.superlistview), which no registry
 * reachable here serves. Written from the app's calls only: ChatListFragment implements it to
 * load more chats when the list is scrolled near its end.
 */
package com.quentindommerc.superlistview;

public interface OnMoreListener {

	/**
	 * @param numberOfItems     the number of rows in the list
	 * @param numberBeforeMore  how many rows before the end the list asks for more
	 * @param currentItemPos    the position of the last row on screen
	 */
	void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
