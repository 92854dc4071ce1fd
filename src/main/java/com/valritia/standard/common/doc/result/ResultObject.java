/*
 * Contract for results able to render themselves as a marshalled string.
 */
package com.valritia.standard.common.doc.result;

import java.io.Serializable;

public interface ResultObject extends Serializable{
    String toMarshalString();
}
