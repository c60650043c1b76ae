/*
 * An enum with one value, PROVIDER_ITEM, which ProviderSearchViewModel stores as its header item
 * kind.
 */
package com.mineRen.fismobile.view.provider

enum class ProviderItemType { PROVIDER_ITEM }
