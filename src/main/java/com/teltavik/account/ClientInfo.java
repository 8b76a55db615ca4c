/*
 * A client id and key pair, set only by the constructor and returned by AccountAPI.getClientInfo.
 */
package com.teltavik.account;

public class ClientInfo
{
	private String clientId;
	private String clientKey;

	public ClientInfo(String clientId, String clientKey)
	{
		this.clientId = clientId;
		this.clientKey = clientKey;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getClientKey()
	{
		return clientKey;
	}
}
