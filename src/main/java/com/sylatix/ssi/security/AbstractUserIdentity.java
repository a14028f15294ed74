package com.sylatix.ssi.security;

import com.sylatix.ssi.security.exceptions.IdentityPropagationException;

/**
 * This class represents an abstraction of the data available within the JAAS.
 * The values held here are then used for further processing. They are designed to be re-used
 * in another application or processes - hence this is intended to be 'policy' free.
 */
public abstract class AbstractUserIdentity {		
	
	// These are details about this user
	private String userId; 
	private String userDn;
	private String firstName;
	private String middleName;
	private String lastName;
	private String email;
	private String mobileNumber;
	private String issuerId;
    private String alias;
	private String country;			
	private String[] roles;
	private String siteID;					
	private String appPropID;
	private boolean csrLoggedIn;			
	
	// These are details given to the user that identify them as a member of special groups
	private String authLevel;	
	private String companyId;
	private String companyGroupId;
	private String mcmid;
	private String[] membership;
	private String smartDataAlias;
	private String b2bAliasInsensitive;
	private String b2bAlias;
	private String	issuerGroupId;			
	
	/**
	 * Populates the identity attributes via {@link #populateAttributes()}.
	 * 
	 * @throws IdentityPropagationException Throw any exceptions related to the propagation
	 * of users identities
	 */	
	public AbstractUserIdentity() throws IdentityPropagationException {
		// Runs before any subclass constructor body or field initializer. Fields a subclass writes
		// from populateAttributes must have no initializers, or the initializer would run after
		// this returns and reset them. If this throws, no instance is created.
		populateAttributes();
	}
	
	/**
	 * This method is intended to extract and populate the member variables of this AbstractUserIdentity
	 * 
	 * <p>
	 * It is up to the developer to implement this method, and an {@link IdentityPropagationException}
	 * should be thrown when the attributes cannot be populated
	 * @throws IdentityPropagationException Thrown when attributes cannot be populated
	 */
	protected abstract void populateAttributes()throws IdentityPropagationException;
	
	/**
	 * @return The user's ID
	 */
	public String getUserId() {
		// Subclasses such as UserIdentity override these getters to return their own fields.
		return userId;
	}		
	
	/**
	 * @return The user's first name
	 */
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * @return The user's ID
	 */
	public String getUserID() {
		// This alias goes through getUserId, so an override of that method also applies here. The
		// other uppercase-ID and lowercase-l aliases below follow the same pattern.
		return getUserId();
	}

	public String getMiddleName() {
		return middleName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	
	public String getAlias() {
		return alias;
	}

	public String getCountry() {
		return country;
	}
	
	public String[] getRoles() {		
		// Note, this returns a direct reference to the roles member var
		return roles;
	}
	
	/**
	 * @return The user's auth level
	 */
	public String getAuthLevel() {		
		return authLevel;
	}
	
	/**
	 * @return The user's auth level
	 */
	public String getAuthlevel() {		
		return getAuthLevel();
	}
		
	public String getUserDn() {		
		return userDn;
	}	

	/**
	 * @return The user's user DN. This refers to the user record entry within Active Directory
	 */
	public String getUserDN() {
		return getUserDn();		
	}
	
	/**
	 * @return An ID that represents the class of employment the UUser falls under
	 */
	public String getCompanyId() {		
		return companyId;		
	}
	
	/**
	 * @return An ID that represents the class of employment the UUser falls under
	 */
	public String getCompanyID() {
		return getCompanyId();		
	}
	
	/**
	 * @return the company group Id
	 */
	public String getCompanyGroupId() {
		return companyGroupId;
	}
	
	/**
	 * @return the company group Id
	 */
	public String getCompanyGroupID() {
		return getCompanyGroupId();
	}
	
	/**
	 * @return The member ID
	 */
	public String getMcmid() {			
		return mcmid;
	}
	
	/**
	 * @return The groups the user is a member of. These are examined to work out functional access
	 */
	public String[] getMembership() {		
		// Note, this returns a direct reference to the membership member var
		return membership;
	}
	
	/**
	 * @return The user's B2B (SMART, Insensitive) Alias
	 */
	public String getB2BAliasInsensitive() {			
		return b2bAliasInsensitive;		
	}
	
	/**
	 * @return The user's B2B (SMART, Insensitive) Alias
	 */
	public String getSmartDataAlias() {			
		// Delegates to getB2BAliasInsensitive, so an override of that method applies here as well.
		return getB2BAliasInsensitive();		
	}
	
	
	/**
	 * @return The user's B2B Alias
	 */
	public String getB2BAlias() {			
		return b2bAlias;		
	}
	
	/**
	 * @return Set if the user is an Issuer, represents the Issuer ID
	 */
	public String getIssuerId() {			
		return issuerId;			
	}
	
	/**
	 * @return Set if the user is an Issuer, represents the Issuer ID
	 */
	public String getIssuerID() {			
		return getIssuerId();			
	}
	
	/**
	 * @return the issuer group Id
	 */
	public String getIssuerGroupId() {			
		return issuerGroupId;
	}
	
	/**
	 * @return the issuer group Id
	 */
	public String getIssuerGroupID() {			
		return getIssuerGroupId();
	}	
	/**
	 * @return The Site ID the user belongs to
	 */
	public String getSiteID() {
		return siteID;
	}
	/**
	 * @return The application proprietary ID
	 */
	public String getAppProprietaryID() {
		return appPropID;
	}
	/**
	 * @return Whether the user is logged in as a CSR
	 */
	public boolean getCSRLoggedIn() {
		// A primitive has no unset state, so an absent value and false look the same.
		return csrLoggedIn;
	}		
}
