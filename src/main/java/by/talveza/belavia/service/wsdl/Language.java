/*
 * Two language constants, RU and EN.
 */
package by.talveza.belavia.service.wsdl;

public enum Language {
	RU, EN;
}
