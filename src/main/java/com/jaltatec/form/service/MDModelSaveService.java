/*
 * Declares an empty class with no fields or methods.
 */
package com.jaltatec.form.service;

public class MDModelSaveService {

}
