/*
 * A read-only pair of a business code and its effective-date string, one per entry in an
 * order-query result.
 */
package com.teltavik.account;

public class UserOrderBiz
{
	private String bizCode;
	private String effectiveDate;

	public UserOrderBiz(String bizCode, String effectiveDate)
	{
		this.bizCode = bizCode;
		this.effectiveDate = effectiveDate;
	}

	public String getBizCode()
	{
		return bizCode;
	}

	public String getEffectiveDate()
	{
		return effectiveDate;
	}
}
