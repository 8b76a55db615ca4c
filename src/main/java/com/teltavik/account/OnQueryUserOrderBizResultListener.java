/*
 * Receives a status code, a message and the UserOrderBiz entries from an order query.
 */
package com.teltavik.account;

import java.util.List;

public interface OnQueryUserOrderBizResultListener
{
	void onResult(int code, String message, List<UserOrderBiz> orders);
}
