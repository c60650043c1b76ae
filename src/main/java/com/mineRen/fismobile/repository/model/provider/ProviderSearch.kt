/*
 * One page of a provider search: paging, the search term and the places found.
 */
package com.mineRen.fismobile.repository.model.provider

class ProviderSearch {
    data class Response(val currentPage: Int, val pageSize: Int, val searchTerm: String, val items: List<Place>)
}
