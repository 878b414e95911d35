/*
 * Empty class with no members, state or behaviour.
 */
package com.renritor.ee.ide;

public class LicenseManagerIDEHandler {
}
