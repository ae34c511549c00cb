/*
 * Declares one public method, test, whose body is empty.
 */
package com.jaltatec.form.comp;

public class JSTest {
    public void test() {

    }
}
