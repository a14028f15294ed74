package com.sylatix.ssi.security;

import com.sylatix.ssi.security.exceptions.IdentityPropagationException;

/**
 * This interfaces defines all of the methods necessary to be able to poulate an object and retrieve 
 * the properties of a user.
 */
public interface UserIdentityI {


	/**
	 * This method is intended to extract and populate all member variables of this UserIdentity.
	 * Any exceptions being thrown during the population of attributes should result in a
	 * {@link IdentityPropagationException}
	 * 
	 * @throws IdentityPropagationException Thrown when attributes cannot be populated
	 */
	public void populateAttributes() throws IdentityPropagationException;

	/**
	 * @return The user's ID
	 */
	public String getUserId();

	/**
	 * @return The user's ID
	 * @deprecated See {@link #getUserId()}
	 */
	@Deprecated
	public String getUserID();

	/**
	 * In UserIdentity these read the SAML attributes givenName, middleName, sn, mail, mobile,
	 * alias and c. Each returns null when the assertion lacks that attribute.
	 */
	public String getFirstName();

	public String getMiddleName();

	public String getLastName();

	public String getEmail();

	public String getMobileNumber();

	public String getAlias();

	public String getCountry();

	/**
	 * In UserIdentity this returns the internal array itself, so changes made to it show in the
	 * identity. It is null when no roles attribute was present.
	 */
	public String[] getRoles();

	/**
	 * In UserIdentity this is read from the authlevel attribute and is null when that attribute is
	 * absent.
	 */
	public String getAuthLevel();

	/**
	 * @return The user's auth level
	 * @deprecated See {@link #getAuthLevel()}
	 */
	@Deprecated
	public String getAuthlevel();

	/**
	 * In UserIdentity this is read from the dn attribute.
	 */
	public String getUserDn();

	/**
	 * @return The user's user DN. This refers to the user record entry within
	 *         Active Directory
	 * @deprecated See {@link #getUserDn()}
	 */
	@Deprecated
	public String getUserDN();

	public String getCompanyId();

	/**
	 * @return An ID that represents the class of employment the UUser falls
	 *         under
	 * @deprecated See {@link #getCompanyId()}
	 */
	@Deprecated
	public String getCompanyID();

	/**
	 * @return The company group ID that the user belongs to
	 */
	public String getCompanyGroupId();

	/**
	 * @return The company group ID that the user belongs to
	 * @deprecated See {@link #getCompanyGroupId()}
	 */
	@Deprecated
	public String getCompanyGroupID();

	/**
	 * @return The member ID
	 */
	public String getMcmid();

	/**
	 * @return The groups the user is a member of. These are examined to work
	 *         out functional access
	 */
	public String[] getMembership();

	/**
	 * @return The user's B2B (SMART, Insensitive) Alias
	 */
	public String getB2BAliasInsensitive();

	/**
	 * @return The user's B2B (SMART, Insensitive) Alias
	 * @deprecated See {@link #getB2BAliasInsensitive()}
	 */
	@Deprecated
	public String getSmartDataAlias();

	/**
	 * @return The user's B2B Alias
	 */
	public String getB2BAlias();

	/**
	 * @return Set if the user is an Issuer, represents the Issuer ID
	 */
	public String getIssuerId();

	/**
	 * @return Set if the user is an Issuer, represents the Issuer ID
	 * @deprecated See {@link #getIssuerId()}
	 */
	@Deprecated
	public String getIssuerID();

	/**
	 * @return the issuer group Id
	 */
	public String getIssuerGroupId();

	/**
	 * @return the issuer group Id
	 * @deprecated See {@link #getIssuerGroupId()}
	 */
	@Deprecated
	public String getIssuerGroupID();

}
