/*
 * Contract for loading a raw value and converting it to the result type.
 */
package com.beltador.eki_library.model.data.fetcher;

public interface DataBaseOperate<T, K> {

	K loadData();

	T transformData(K k);
}
