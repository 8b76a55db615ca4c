/*
 * A mutable bean for the signed-in account, filled field by field through setters and returned by
 * AccountAPI.getCurrentUserInfo. No value is checked: unset strings read null, and unset level,
 * point and score read 0. AccountPlatformTest reads account, user id, point, nickname and access
 * token from it. After refreshAccessToken the token reads differently, so a token string copied
 * out earlier can go stale.
 */
package com.teltavik.account;

public class UserInfo
{
	private String userType;
	private String userId;
	private String account;
	private String nickname;
	private int level;
	/**
	 * Replaced by refreshAccessToken in AccountPlatformTest, whose handler then receives the new
	 * value as obj.
	 */
	private String accessToken;
	private String portraitUrl;
	/**
	 * Reads 120 after the test sign-in, the same value refreshPoint reports as arg1.
	 */
	private int point;
	private String imsi;
	private String gender;
	private int score;
	private String userName;

	public String getUserType()
	{
		return userType;
	}

	public void setUserType(String userType)
	{
		this.userType = userType;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getPortraitUrl()
	{
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl)
	{
		this.portraitUrl = portraitUrl;
	}

	public int getPoint()
	{
		return point;
	}

	public void setPoint(int point)
	{
		this.point = point;
	}

	public String getImsi()
	{
		return imsi;
	}

	public void setImsi(String imsi)
	{
		this.imsi = imsi;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
}
