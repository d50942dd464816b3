/*
 * Gives the app a user-info type on BaseUserInfo with no extra members.
 */
package com.t3.s4.qingweiford.global;

import t3.s4.moduserinfo.BaseUserInfo;

public class UserInfo extends BaseUserInfo {

}
