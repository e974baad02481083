/*
 * Plain mutable holder for a user's name, contact details, numeric user id, password fields and
 * avatar metadata, with no behavior.
 */
package com.ixsafen.account;

public class UserModel
{
	//region Properties
	public String firstName;
	public String lastName;
	public String email;
	public String phone;
	public int vmailUserId;

	public String password;
	public String protectedPassword;

	public boolean hasAvatar;
	public String avatarName;
	public long avatarTimestamp;
	//endregion
}
