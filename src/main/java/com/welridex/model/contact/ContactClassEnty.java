/*
 * Serializable class with no fields or methods, so instances carry no data.
 */
package com.welridex.model.contact;

import java.io.Serializable;

public class ContactClassEnty implements Serializable {
}
