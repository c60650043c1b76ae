/* Part of the stand-in server (see StubServer.kt): participant, care search, pharmacies, drugs, prescriptions, product eligibility. */
package stubserver

import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.cos
import kotlin.math.hypot

class CareRoutes(private val server: StubServer) : Routes {

    class Place(val name: String, val address: String, val zip: String, val category: String, val code: String? = null, val cost: Double = 0.0)
    class Drug(val ndc: String, val drugName: String, val strength: String, val packageSize: Double, val price: Double)
    class Prescription(val id: String, var drug: Drug, var quantity: String, var standingOrderYn: String)
    /** [birthDate] and [gender] come from the user's employee record. */
    class Participant(val employerId: String, val birthDate: String?, val gender: String?) {
        val prescriptions = mutableListOf(Prescription("P1", DRUGS[0], "30", "Y"))
        var nextId = 2
        var cabinetModified = false
        var expenditurePlan: String? = null
    }

    private val participants = mutableMapOf<String, Participant>()

    fun participant(userId: String) = participants.getOrPut(userId) {
        val user = server.user(userId)!!
        val employee = server.area<LoginRoutes>().employee(user)
        Participant(user.employerId, employee?.birthDate?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("MM/dd/yyyy")).toString() }, employee?.gender)
    }

    override fun handle(call: Call): MockResponse? {
        val path = call.path.trimEnd('/')
        val known = listOf("/participant", "/care/", "/pharmacies", "/drugs", "/prescriptions", "/products/eligibility")
        if (known.none { path.startsWith(it) }) return null
        val p = participant(server.requireUser(call).userId)
        val id = path.substringAfterLast('/')
        return StubServer.ok(when {
            path == "/participant" -> json(p)
            path == "/participant/reset" -> json(p.apply { cabinetModified = false })
            path == "/participant/defaultExpenditurePlan" -> json(p.apply { expenditurePlan = "DEFAULT" })
            path == "/care/locations" -> places(call, call.query("category"), null)
            path == "/care/providers" -> providers(call)
            path == "/care/types" -> TYPES[call.query("category")]?.map { mapOf("code" to it.key, "name" to it.value) }
                ?: refuse("Choose a specialist or a procedure.")
            path == "/pharmacies" -> places(call, "PHARMACY", null).let { mapOf("currentPage" to 1, "pageSize" to 10, "searchTerm" to it["searchTerm"], "items" to it["places"]) }
            path == "/drugs" -> call.query("name")?.trim()?.takeIf { it.isNotEmpty() }
                ?.let { n -> DRUGS.filter { it.drugName.contains(n, true) }.map(::json) } ?: refuse("Enter a drug name.")
            path == "/drugs/prices" -> drug(call.query("ndc")).let { d ->
                PLACES.filter { it.category == "PHARMACY" }.map { mapOf("pharmacyName" to it.name, "price" to Math.round(d.price * (1 + it.cost) * 100) / 100.0, "drug" to json(d)) }
            }
            path == "/prescriptions" && call.method == "POST" ->
                json(p.apply { prescriptions += Prescription("P${nextId++}", DRUGS[0], "", "N").also { fill(it, call) }; cabinetModified = true })
            path.startsWith("/prescriptions/") && call.method == "PUT" -> json(p.apply { fill(find(p, id), call); cabinetModified = true })
            path.startsWith("/prescriptions/") && call.method == "DELETE" -> json(p.apply { prescriptions.remove(find(p, id)); cabinetModified = true })
            path == "/products/eligibility" -> eligibility(call.query("upc"))
            else -> return null
        })
    }

    private fun refuse(description: String, status: Int = 400): Nothing = throw Refusal(StubServer.error(status, 4300 + status, status, description))

    private fun find(p: Participant, id: String) = p.prescriptions.firstOrNull { it.id == id } ?: refuse("No such prescription.", 404)

    private fun drug(ndc: String?) = DRUGS.firstOrNull { it.ndc == ndc?.trim() } ?: refuse("No drug has this code.", 404)

    private fun fill(prescription: Prescription, call: Call) {
        val body = call.json()
        val quantity = body.get("quantity")?.takeIf { !it.isJsonNull }?.asString?.trim()
        if (quantity?.toIntOrNull() !in 1..999) refuse("Enter a quantity from 1 to 999.")
        val standingOrder = body.get("standingOrderYn")?.takeIf { !it.isJsonNull }?.asString ?: "N"
        if (standingOrder !in listOf("Y", "N")) refuse("Standing order is Y or N.")
        prescription.drug = drug(body.get("drugNdc")?.takeIf { !it.isJsonNull }?.asString)
        prescription.quantity = quantity!!
        prescription.standingOrderYn = standingOrder
    }

    private fun places(call: Call, category: String?, code: String?, found: MutableList<Place> = mutableListOf()): Map<String, Any?> {
        val zip = call.query("zip")?.trim().orEmpty()
        val home = ZIPS[zip.take(5)]?.takeIf { zip.matches(Regex("\\d{5}(-\\d{4})?")) } ?: refuse("Unknown ZIP code.")
        val radius = (call.query("radius") ?: "25").toDoubleOrNull()?.takeIf { it > 0 } ?: refuse("Enter a radius in miles.")
        val pageSize = call.query("pageSize")?.toIntOrNull() ?: 10
        val near = PLACES.filter { it.category == category && (code == null || it.code == code) }
            .map { it to miles(home, ZIPS.getValue(it.zip)) }.filter { it.second <= radius }.sortedBy { it.second }.take(pageSize)
        found += near.map { it.first }
        return mapOf("currentPage" to 1, "pageSize" to pageSize, "searchTerm" to zip,
            "places" to near.map { (p, d) -> mapOf("name" to p.name, "address" to p.address, "distance" to Math.round(d * 10) / 10.0) })
    }

    private fun providers(call: Call): Map<String, Any?> {
        val category = call.query("category")
        val code = call.query("code")?.takeIf { TYPES[category]?.containsKey(it) == true } ?: refuse("Choose a specialist or a procedure.")
        val found = mutableListOf<Place>()
        val places = places(call, category, code, found)
        val estimate = if (category != "PROCEDURE" || found.isEmpty()) null
        else mapOf("procedureName" to TYPES.getValue(category)[code], "averageCost" to found.map { it.cost }.average())
        return mapOf("places" to places, "costEstimate" to estimate)
    }

    private fun eligibility(upc: String?): Map<String, Any?> {
        if (upc?.matches(Regex("\\d{12,13}")) != true) refuse("Not a valid barcode.")
        val (code, title, description) = PRODUCTS[upc] ?: Triple("NOT_FOUND_NOT_ELIGIBLE", "Product not found", "Not eligible")
        return mapOf("code" to code, "title" to title, "description" to description)
    }

    private fun miles(a: Pair<Double, Double>, b: Pair<Double, Double>) =
        hypot(a.first - b.first, (a.second - b.second) * cos(Math.toRadians(a.first))) * 69.0

    private fun json(d: Drug) = mapOf("ndc" to d.ndc, "drugName" to d.drugName, "strength" to d.strength, "packageSize" to d.packageSize)

    private fun json(p: Participant) = mapOf(
        "employeeBirthDate" to p.birthDate, "employeeGender" to p.gender,
        "insuranceInformation" to mapOf("details" to mapOf("displayName" to "${p.employerId} Health PPO")),
        "prescriptions" to p.prescriptions.map {
            mapOf("id" to it.id, "drug" to json(it.drug), "quantity" to it.quantity, "standingOrderYn" to it.standingOrderYn)
        }
    )

    companion object {
        val ZIPS = mapOf(
            "10001" to (40.7506 to -73.9972), "10016" to (40.7459 to -73.9776), "11201" to (40.6943 to -73.9903),
            "60601" to (41.8853 to -87.6216), "62701" to (39.8017 to -89.6436)
        )
        val TYPES = mapOf(
            "SPECIALIST" to mapOf("CARD" to "Cardiology", "DERM" to "Dermatology"),
            "PROCEDURE" to mapOf("MRI" to "MRI scan", "COLON" to "Colonoscopy")
        )
        val PLACES = listOf(
            Place("Chelsea Family Practice", "301 W 23rd St", "10001", "PRIMARY_CARE_PROVIDER"),
            Place("Murray Hill Medical", "150 E 34th St", "10016", "PRIMARY_CARE_PROVIDER"),
            Place("Loop Primary Care", "20 N Michigan Ave", "60601", "PRIMARY_CARE_PROVIDER"),
            Place("Midtown Urgent Care", "450 7th Ave", "10001", "URGENT_CARE_FACILITY"),
            Place("Brooklyn Walk-In Clinic", "80 Court St", "11201", "URGENT_CARE_FACILITY"),
            Place("Heart Center NYC", "110 E 36th St", "10016", "SPECIALIST", "CARD"),
            Place("Skin Health Brooklyn", "26 Court St", "11201", "SPECIALIST", "DERM"),
            Place("City Imaging", "200 W 24th St", "10001", "PROCEDURE", "MRI", 1200.0),
            Place("Brooklyn Radiology", "50 Remsen St", "11201", "PROCEDURE", "MRI", 950.0),
            Place("GI Associates", "120 E 33rd St", "10016", "PROCEDURE", "COLON", 2100.0),
            Place("Corner Pharmacy", "250 8th Ave", "10001", "PHARMACY", cost = 0.0),
            Place("Park Avenue Drugs", "400 Park Ave S", "10016", "PHARMACY", cost = 0.15),
            Place("Lakeside Pharmacy", "10 E Randolph St", "60601", "PHARMACY", cost = 0.05)
        )
        val DRUGS = listOf(
            Drug("00093-7146", "Atorvastatin", "20 mg", 30.0, 12.5),
            Drug("00378-0208", "Lisinopril", "10 mg", 30.0, 8.0),
            Drug("00093-1048", "Metformin", "500 mg", 60.0, 6.25),
            Drug("00186-5020", "Omeprazole", "20 mg", 30.0, 15.0)
        )
        val PRODUCTS = mapOf(
            "036000291452" to Triple("ELIGIBLE", "Eligible", "First aid"),
            "300450449108" to Triple("ELIGIBLE_OCT_DRUG", "Eligible", "Over-the-counter drug"),
            "041167066126" to Triple("DUAL_ELIGIBLE", "Possibly eligible", "Dual purpose item"),
            "681131020336" to Triple("PRIVATE_LABEL_ITEM", "Possibly eligible", "Store brand item"),
            "012000161155" to Triple("FOUND_NOT_ELIGIBLE", "Not eligible", "Beverage")
        )
    }
}
