/*
 * Builds a user identity from the SAML assertion attached to the current JAAS security context and
 * exposes its attributes through getters. The inherited constructor calls populateAttributes,
 * which has JaasReader fetch the SamlCredential and SamlParser write each recognised attribute
 * back through the package-private setters. The object is therefore filled in before this class's
 * own constructor body runs. toString, hashCode and equals all cover the same set of fields, so
 * equal identities produce equal hash codes.
 */
package com.sylatix.ssi.security;

import com.sylatix.ssi.security.exceptions.IdentityPropagationException;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

/**
 * This class represents an abstraction of the data available within the JAAS.
 * The values held here are then used for further processing. They are designed to be re-used
 * in another application or processes - hence this is intended to be 'policy' free.
 */
public class UserIdentity extends AbstractUserIdentity implements UserIdentityI {										
		
	// Logger
	private final static Logger LOGGER = Logger.getLogger(UserIdentity.class);
		
	// These are details about this user
	private String userId; 
	/**
	 * These fields share names with the base class's private fields, which this class cannot
	 * reach. Every getter is overridden below, so callers read these copies.
	 */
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
	private String b2bAliasInsensitive;
	private String b2bAlias;
	private String	issuerGroupId;
	
	/**
	 * Creates the identity from the SAML assertion held in JAAS
	 * 
	 * @throws IdentityPropagationException Any exceptions encountered reading or parsing 
	 * identity attributes
	 */
	public UserIdentity() throws IdentityPropagationException {
		// By now the superclass constructor has already run populateAttributes, so userId holds
		// the parsed NameID. The fields here must keep having no initializers, because an
		// initializer would run after super() and wipe the parsed values.
		LOGGER.info(String.format("Identity for user [%s] successfully created", userId));
	}

	/**
	 * Invoked from the superclass constructor, while this object is only partly constructed.
	 * JaasReader throws if there is no security context, no Subject or no SamlCredential; only
	 * then does the parser run.
	 */
	@Override
	public void populateAttributes()throws IdentityPropagationException {
		JaasReader jaasReader = new JaasReader();
		SamlParser samlParser = new SamlParser();		 
		
		// Get SAML assertion within JAAS
		SamlCredential samlCredential = jaasReader.getSamlFromJaas();
		
		// Parse assertion into a UserIdentity
		samlParser.getAttributesFromSaml(this, samlCredential);
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getUserID() {
		return getUserId();
	}

	/**
	 * The parser calls this first, and only with a non-blank NameID value; otherwise it throws
	 * before any other attribute is set.
	 */
	void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getMiddleName() {
		return middleName;
	}
	
	void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getEmail() {
		return email;
	}
	
	void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}
	
	void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public String getAlias() {
		return alias;
	}
	
	void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCountry() {
		return country;
	}
	
	void setCountry(String country) {
		this.country = country;
	}
	
	public String[] getRoles() {		
		// Note, this returns a direct reference to the roles member var
		return roles;
	}
	
	/**
	 * Copies the incoming array, so later changes to the caller's array do not reach this
	 * identity. A null array stays null, and an empty array becomes a new empty array.
	 */
	void setRoles(String[] roles) {
		// Defensively copy roles
		String[] newRolesArray = null;
		if (roles != null) {
			newRolesArray = new String[roles.length];
			System.arraycopy(roles, 0, newRolesArray, 0, roles.length);
		}
		
		this.roles = newRolesArray;
	}
	
	public String getAuthLevel() {		
		return authLevel;
	}
	
	/**
	 * Same value as getAuthLevel; the interface marks this spelling as deprecated.
	 */
	public String getAuthlevel() {		
		return getAuthLevel();
	}
	
	void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}

		
	public String getUserDn() {		
		return userDn;
	}	
	
	public String getUserDN() {
		return getUserDn();		
	}
	
	void setUserDn(String userDn) {
		this.userDn = userDn;
	}
	
	
	public String getCompanyId() {		
		return companyId;		
	}
	
	public String getCompanyID() {
		return getCompanyId();		
	}
	
	void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public String getCompanyGroupId() {
		return companyGroupId;
	}
	
	public String getCompanyGroupID() {
		return getCompanyGroupId();
	}
	
	void setCompanyGroupId(String companyGroupId) {
		this.companyGroupId = companyGroupId;
	}
	
	public String getMcmid() {			
		return mcmid;
	}
	
	void setMcmid(String mcmid) {
		this.mcmid = mcmid;
	}
	
	/**
	 * This returns the stored copy itself, so a caller that modifies it changes this identity and
	 * its equals and hashCode results.
	 */
	public String[] getMembership() {
		return membership;
	}
	
	/**
	 * Unlike setRoles, this has no null branch. The parser always passes a non-null array built by
	 * parseMultiValueAttribute, possibly of length zero.
	 */
	void setMembership(String[] membership) {
		// Defensively copy membership
		String[] newMembershipArray = new String[membership.length];
		System.arraycopy(membership, 0, newMembershipArray, 0, membership.length);
		
		this.membership = newMembershipArray;
	}
	
	public String getB2BAliasInsensitive() {			
		return b2bAliasInsensitive;		
	}
	
	/**
	 * Returns the same field as getB2BAliasInsensitive. The parser fills it from either a
	 * smartDataAlias or a b2bAliasInsensitive attribute, and whichever comes last in the assertion
	 * wins.
	 */
	public String getSmartDataAlias() {			
		return getB2BAliasInsensitive();		
	}
	
	void setB2BAliasInsensitive(String b2bAliasInsensitive) {
		this.b2bAliasInsensitive = b2bAliasInsensitive;		
	}
	
	
	public String getB2BAlias() {			
		return b2bAlias;		
	}
	
	void setB2BAlias(String b2bAlias) {
		this.b2bAlias = b2bAlias;		
	}


	public String getIssuerId() {			
		return issuerId;			
	}	
	
	public String getIssuerID() {			
		return getIssuerId();			
	}
	
	void setIssuerId(String issuerId) {
		this.issuerId = issuerId;		
	}
	
	public String getIssuerGroupId() {			
		return issuerGroupId;
	}
	
	public String getIssuerGroupID() {			
		return getIssuerGroupId();
	}
	
	void setIssuerGroupId(String issuerGroupId) {
		this.issuerGroupId = issuerGroupId;
	}
	
	public String getSiteID() {
		return siteID;
	}
	
	void setSiteID(String siteID) {
		this.siteID = siteID;
	}
		
	public String getAppProprietaryID() {
		return appPropID;
	}
	
	void setAppProprietaryID(String appPropID) {
		this.appPropID = appPropID;
	}
			
	public boolean getCSRLoggedIn() {
		return csrLoggedIn;
	}
	
	/**
	 * The parser passes Boolean.valueOf of the attribute text, so only "true" in any letter case
	 * gives true; "yes", "1" or null give false.
	 */
	void setCSRLoggedIn(boolean csrLoggedIn) {
		this.csrLoggedIn = csrLoggedIn;
	}
	
	@Override
	public String toString() {
		// Arguments are positional and must stay in the same order as the %s slots. Null arrays
		// print as "null" via Arrays.toString, and csrLoggedIn prints as "true" or "false".
		// authLevel is not part of this string.
		return String.format("[UserID: %s], [UserDN: %s], [First name: %s], [Middle name: %s], [Last name: %s]," +
							 "[B2B Alias: %s], [B2B Alias Insensitive: %s], [Alias: %s]," +
			                 "[Mobile: %s], [Email: %s], [Country: %s]," +
			                 " [MC MID: %s]," +
			                 "[IssuerID: %s], [Issuer GroupID: %s], [CompanyID: %s], [Company GroupID: %s]," +
			                 "[Membership: %s], [Roles: %s]," +
			                 "[AppPropID: %s], [SiteID: %s], [CSR Logged In: %s]",
							 userId, userDn, firstName, middleName, lastName,
							 b2bAlias, b2bAliasInsensitive, alias,
							 mobileNumber, email, country,								 					 								 
							 mcmid,
							 issuerId, issuerGroupId, companyId, companyGroupId, 
							 Arrays.toString(membership), Arrays.toString(roles),
							 appPropID, siteID, String.valueOf(csrLoggedIn));
	}
	
	@Override
	public int hashCode() {
		// Derived from toString, so it covers exactly the fields that equals compares. A field
		// added to equals must also be added to toString, or equal objects could hash differently.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Identical references short-circuit; a different runtime class, including any subclass,
		// is never equal.
		if (this == o) {
			return true;
		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}
		
		// userId is dereferenced without a null guard, relying on the parser having set it. Arrays
		// are compared element by element, so two identities with separate role arrays holding the
		// same strings in the same order are equal.
		UserIdentity otherIdentity = (UserIdentity) o;		
		
		// Ensure arrays are compared using more appropriate array methods and not object compare
		return     userId.equals(otherIdentity.userId)
				&& ((userDn != null) ? userDn.equals(otherIdentity.userDn) : otherIdentity.userDn == null)
				&& ((firstName != null) ? firstName.equals(otherIdentity.firstName) : otherIdentity.firstName == null) 
				&& ((middleName != null) ? middleName.equals(otherIdentity.middleName) : otherIdentity.middleName == null)
				&& ((lastName != null) ? lastName.equals(otherIdentity.lastName) : otherIdentity.lastName == null)
				&& ((b2bAlias != null) ? b2bAlias.equals(otherIdentity.b2bAlias) : otherIdentity.b2bAlias == null)
				&& ((b2bAliasInsensitive != null) ? b2bAliasInsensitive.equals(otherIdentity.b2bAliasInsensitive) : otherIdentity.b2bAliasInsensitive == null)
				&& ((alias != null) ? alias.equals(otherIdentity.alias): otherIdentity.alias == null) 
				&& ((mobileNumber != null) ? mobileNumber.equals(otherIdentity.mobileNumber) : otherIdentity.mobileNumber == null)
				&& ((email != null) ? email.equals(otherIdentity.email) : otherIdentity.email == null)
				&& ((country != null) ? country.equals(otherIdentity.country): otherIdentity.country == null)				
				&& ((mcmid != null) ? mcmid.equals(otherIdentity.mcmid): otherIdentity.mcmid == null)
				&& ((issuerId != null) ? issuerId.equals(otherIdentity.issuerId) : otherIdentity.issuerId == null)
				&& ((issuerGroupId != null) ? issuerGroupId.equals(otherIdentity.issuerGroupId) : otherIdentity.issuerGroupId == null)
				&& ((companyId != null) ? companyId.equals(otherIdentity.companyId) : otherIdentity.companyId == null)
				&& ((companyGroupId != null) ? companyGroupId.equals(otherIdentity.companyGroupId) : otherIdentity.companyGroupId == null)
				&& ((membership != null) ? Arrays.equals(membership, otherIdentity.membership) : otherIdentity.membership == null)
				&& ((roles != null) ? Arrays.equals(roles, otherIdentity.roles) : otherIdentity.roles == null)
				&& ((appPropID != null) ? appPropID.equals(otherIdentity.appPropID) : otherIdentity.appPropID == null)
				&& ((siteID != null) ? siteID.equals(otherIdentity.siteID) : otherIdentity.siteID == null)
				&& csrLoggedIn == otherIdentity.csrLoggedIn;				
	}
}
