/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.renritor.ee.ide;

public class DBeaverEnterpriseIDEHandler {
}
