package com.sylatix.ssi.security;

import com.sylatix.ssi.security.exceptions.AssertionParseException;
import com.sylatix.ssi.security.exceptions.InvalidUserIdException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;
import org.picketlink.identity.federation.core.wstrust.plugins.saml.SAMLUtil;
import org.picketlink.identity.federation.saml.v2.assertion.AssertionType;
import org.picketlink.identity.federation.saml.v2.assertion.AttributeStatementType;
import org.picketlink.identity.federation.saml.v2.assertion.AttributeType;
import org.picketlink.identity.federation.saml.v2.assertion.NameIDType;
import org.picketlink.identity.federation.saml.v2.assertion.StatementAbstractType;

/**
 * Class that parses a {@link SamlCredential} and builds a UserIdentity from the parsed values
 */
class SamlParser {
	
	
	/**
	 * Will assign, if found in the SAML credential, attributes to the {@link UserIdentity} instance that get passed
	 * in.
	 * 
	 * @param userIdentity UserIdentity instance which is being populated
	 * @param samlCredential The parsed SAML credential to read data from
	 * @throws AssertionParseException These exceptions indicate that there has been some issue in parsing
	 * the SAML at this point
	 */
	void getAttributesFromSaml(UserIdentity userIdentity, SamlCredential samlCredential)
			throws AssertionParseException {
		// Parse SAML Assertion and extract user info
		try {
			// Any failure in this block reaches the caller as AssertionParseException. That
			// includes InvalidUserIdException and runtime errors from missing elements, wrong base
			// ID types or non-String values.
			AssertionType assertType = SAMLUtil.fromElement(samlCredential.getAssertionAsElement());
						

			// Get and set username
			String samlUserId = getUserIdFromSaml(assertType);
			// The user ID is set before the attributes are read, so it is already present if
			// attribute parsing then fails.
			userIdentity.setUserId(samlUserId);		
	
			// Get user attribute list
			AttributeStatementType astStatement = getAttributeStatement(assertType);
			
			// getAttributeStatement returns null when the assertion has no attribute statement.
			// The dereference then throws, and the catch below wraps that exception.
			List<AttributeStatementType.ASTChoiceType> samlAttributes = astStatement.getAttributes();	
	
			parseSamlAttributes(userIdentity, samlAttributes);
		} catch (Exception e) {
			throw new AssertionParseException("Unexpected exception occurred parsing SAML assertion", e);
		}

	}
		
	/**
	 * Gets the user ID from the SAML assertion
	 * 
	 * @param assertType Assertion type, containing the parsed SAML assertion
	 * @return String, the retrieved user ID
	 * @throws InvalidUserIdException Thrown when no NameID is present
	 */
	private String getUserIdFromSaml(AssertionType assertType) throws InvalidUserIdException {
		String samlUserId;
		
		//get NameID in SAML user ID
		NameIDType nameIdType = (NameIDType) assertType.getSubject().getSubType().getBaseID();
		// A base ID of another type fails the cast above. A null or blank NameID is rejected, so
		// every fully constructed identity has a non-blank user ID. UserIdentity.equals relies on
		// this.
		if (nameIdType != null && !StringUtils.isBlank(nameIdType.getValue()))  {
			samlUserId = nameIdType.getValue();
		}
		else {
			throw new InvalidUserIdException("No NameID present in SAML");
		}
				
		return samlUserId;
	}

	/**
	 * Gets the list of attributes found in the SAML assertion
	 * 
	 * @param assertType Assertion type, containing the parsed SAML assertion
	 * @return AttributeStatmentType, containing all fo the attributes associated with the SAML assertion
	 */
	private AttributeStatementType getAttributeStatement(AssertionType assertType) {
		AttributeStatementType astStatement = null;
		
		// Get user attribute list
		Set<StatementAbstractType> samlStatements = assertType.getStatements();
		for (StatementAbstractType samlStatement : samlStatements) {
			if (samlStatement instanceof AttributeStatementType) {
				// With several attribute statements, the last one iterated wins. The order comes
				// from the Set and is not fixed by this code.
				astStatement = (AttributeStatementType) samlStatement;
			}
		}
		return astStatement;
	}

	/**
	 * Parses through the SAML assertion, finds all attributes and sets them in the UserIdentity
	 * 
	 * @param userIdentity Instance of a UserIdentity object to populate with the attributes from the SAML assertion
	 * @param samlAttributes All of the attributes found with the SAML assertion
	 * @throws AssertionParseException Thrown when no attributes are present
	 */
	private void parseSamlAttributes(UserIdentity userIdentity,
			List<AttributeStatementType.ASTChoiceType> samlAttributes)
			throws AssertionParseException {		
		// An empty or missing attribute list fails the whole parse. A non-empty list whose names
		// are all unknown does not fail.
		String attributeName;

		//Attributes could not be found, throw an exception
		if (samlAttributes == null || samlAttributes.size() == 0) {
			throw new AssertionParseException("No attributes contained in SAML assertion");
		}
		
		// Process user info attributes			
		for (AttributeStatementType.ASTChoiceType samlAttributeStatement : samlAttributes) {
			
			// Get attribute object
			AttributeType samlAttribute = samlAttributeStatement.getAttribute();
			if (samlAttribute == null) {
				// Entries that carry no attribute are skipped.
				continue;
			}

			// Get name value of this attribute object
			attributeName = samlAttribute.getName();						

			// Populate value info of each attribute object
			if ("givenName".equalsIgnoreCase(attributeName)) {
				// Names match case-insensitively, except AppProprietaryID. Unknown names are
				// ignored. A name that appears twice overwrites the earlier value.
				userIdentity.setFirstName(parseSingleValueAttribute(samlAttribute));
			} else if ("middleName".equalsIgnoreCase(attributeName)) {
				userIdentity.setMiddleName(parseSingleValueAttribute(samlAttribute));
			} else if ("sn".equalsIgnoreCase(attributeName)) {
				userIdentity.setLastName(parseSingleValueAttribute(samlAttribute));
			} else if ("dn".equalsIgnoreCase(attributeName)) {
				userIdentity.setUserDn(parseSingleValueAttribute(samlAttribute));
			} else if ("mail".equalsIgnoreCase(attributeName)) {
				userIdentity.setEmail(parseSingleValueAttribute(samlAttribute));
			} else if ("mobile".equalsIgnoreCase(attributeName)) {
				userIdentity.setMobileNumber(parseSingleValueAttribute(samlAttribute));
			} else if ("c".equalsIgnoreCase(attributeName)) {
				userIdentity.setCountry(parseSingleValueAttribute(samlAttribute));
			} else if ("authlevel".equalsIgnoreCase(attributeName)) {
				userIdentity.setAuthLevel(parseSingleValueAttribute(samlAttribute));
			} else if ("issuerId".equalsIgnoreCase(attributeName)) {
				userIdentity.setIssuerId(parseSingleValueAttribute(samlAttribute));
			} else if ("issuerGroupId".equalsIgnoreCase(attributeName)) {
				userIdentity.setIssuerGroupId(parseSingleValueAttribute(samlAttribute));
			} else if ("companyId".equalsIgnoreCase(attributeName)) {
				userIdentity.setCompanyId(parseSingleValueAttribute(samlAttribute));
			} else if ("companyGroupId".equalsIgnoreCase(attributeName)) {
				userIdentity.setCompanyGroupId(parseSingleValueAttribute(samlAttribute));
			} else if ("mcmid".equalsIgnoreCase(attributeName)) {
				userIdentity.setMcmid(parseSingleValueAttribute(samlAttribute));
			} else if ("alias".equalsIgnoreCase(attributeName)) {
				userIdentity.setAlias(parseSingleValueAttribute(samlAttribute));
            } else if ("b2balias".equalsIgnoreCase(attributeName)) {
                userIdentity.setB2BAlias(parseSingleValueAttribute(samlAttribute));             
            } else if ("smartDataAlias".equalsIgnoreCase(attributeName) || "b2bAliasInsensitive".equalsIgnoreCase(attributeName)) {
				// Both names fill the same field. When both are present, the one later in the list
				// wins.
				userIdentity.setB2BAliasInsensitive( parseSingleValueAttribute(samlAttribute) );	 
			} else if ("roles".equalsIgnoreCase(attributeName)) {
				userIdentity.setRoles(parseMultiValueAttribute(samlAttribute));
			} else if ("membership".equalsIgnoreCase(attributeName)) {
				userIdentity.setMembership(parseMultiValueAttribute(samlAttribute));
			} else if ("AppProprietaryID".equals(attributeName)) {
				// Matched case-sensitively, unlike the other names, so an attribute named
				// appProprietaryID is ignored.
				userIdentity.setAppProprietaryID(parseSingleValueAttribute(samlAttribute));
			} else if ("SiteID".equalsIgnoreCase(attributeName)) {
				userIdentity.setSiteID(parseSingleValueAttribute(samlAttribute));
			} else if ("CSRLoggedIn".equalsIgnoreCase(attributeName)) {
				// Boolean.valueOf yields true only for "true" in any letter case. Any other value,
				// including null, yields false.
				userIdentity.setCSRLoggedIn(Boolean.valueOf(parseSingleValueAttribute(samlAttribute)));
			}									
			
		}									
	}	
	
	/**
	 * Returns the value for a given attribute that has a singular value to it
	 * 
	 * @param samlAttribute The attribute being examined
	 * @return String, the value of that singular attribute value
	 */
	private String parseSingleValueAttribute(AttributeType samlAttribute) {
		// Only the first value is used and extra values are dropped. An empty value list throws
		// IndexOutOfBoundsException and a non-String value throws ClassCastException.
		// getAttributesFromSaml wraps both.
		return (String) samlAttribute.getAttributeValue().get(0);
	}

	/**
	 * Returns the list of values for a given attribute that has more than one value
	 * 
	 * @param samlAttribute The attribute being examined
	 * @return String[], the list of values for a multi valued attribute
	 */
	private String[] parseMultiValueAttribute(AttributeType samlAttribute) {
		// Order and duplicates are kept. An empty value list gives an empty array, not null, so
		// setRoles and setMembership always receive an array from here.
		List<String> valueList = new ArrayList<String>();
		
		for (Object value : samlAttribute.getAttributeValue()) {
			valueList.add((String) value);
		}

		return valueList.toArray(new String[valueList.size()]);
	}
	
}
