/*
 * Empty model class with no fields or methods.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

public class Expedition {
}
