package br.com.norleno.resultados

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import stubs.backend.Backend
import stubs.phone.Phone

/**
 * The new results (the Results tab's default, showResultsOldScreen false): after login the tab opens
 * the records list of the logged customer, from the results host.
 */
@RunWith(AndroidJUnit4::class)
class ResultListTest {

    private fun logged(script: String) = Phone.play(File("stubs/phone/login.txt").readText() + "\n" + script)

    @Test
    fun resultsTabListsTheCustomersRecords() {
        val shown = logged("tap #action_results\nwait 1000\nshow\n")
        val list = shown.substringAfterLast("> show")
        assertTrue(list, list.contains("de Maria"))
        assertTrue(list, list.contains("Parcialmente disponível"))
        assertTrue(list, list.contains("(1 de 3)"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.startsWith("GET api.labresults.example/apps-pacientes/v2/v2/medical-records") })
    }

    @Test
    fun recordOpensItsExams() {
        val shown = logged("tap #action_results\nwait 1000\ntap Parcialmente disponível\nwait 1000\nshow\n")
        val exams = shown.substringAfterLast("> show")
        assertTrue(exams, exams.contains("Ficha 250001"))
        assertTrue(exams, exams.contains("HEMOGRAMA COMPLETO"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/v2/v2/medical-records/250001/itens") })
    }

    @Test
    fun examDetailShowsItsSummaryWithReferences() {
        val shown = logged("tap #action_results\nwait 1000\ntap Parcialmente disponível\nwait 1000\ntap HEMOGRAMA COMPLETO\nwait 1500\nshow\n")
        val detail = shown.substringAfterLast("> show")
        assertTrue(detail, detail.contains("Resumo"))
        assertTrue(detail, detail.contains("Hemoglobina"))
        assertTrue(detail, detail.contains("Referência: 12,0 a 15,5 g/dL"))
        assertTrue(Backend.calls.toString(), Backend.calls.any { it.endsWith("/medical-records/250001/items/1/analytes") })
    }

    /** The records list's requests as the app sent them (its network interceptor logs each URL). */
    private fun recordRequests() = ShadowLog.getLogsForTag("NetworkInterceptor").map { it.msg }
        .filter { it.startsWith("Request URL: https://api.labresults.example/apps-pacientes/v2/v2/medical-records?") }

    /** Scrolling to the list's end loads the next page: the customer's 17 records come 15 a page. */
    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val shown = logged("tap #action_results\nwait 1000\n" + "scroll Solicitado por:\n".repeat(20) + "show\n")
        val end = shown.substringAfterLast("> show")
        assertTrue(end, Regex("10\\s+jun").containsMatchIn(end) && Regex("11\\s+abr").containsMatchIn(end))
        assertTrue(recordRequests().joinToString("\n"), recordRequests().any { it.contains("_offset=15") })
    }

    /** Each sheet's choice goes into the records' query and the stand-in's answer is the list shown. */
    @Test
    fun filterSheetsNarrowTheList() {
        val shown = logged("""
            tap #action_results
            wait 1000
            tap Situação
            tap Disponível
            wait 1000
            show
            tap Médico
            tap Carlos Mendes
            wait 1000
            tap Ordenar por
            tap Mais antigos
            wait 1000
            show
            tap Período
            tap 5 anos
            tap Todos
            wait 1000
            tap 5 anos
            type dd/mm/aaaa 31122023
            type dd/mm/aaaa 01012023
            tap Todos
            wait 1000
            show
            tap /2023
            tap Limpar filtro
            wait 1000
            tap Período
            type dd/mm/aaaa 31122010
            type dd/mm/aaaa 01012010
            tap Todos
            wait 1000
            show
        """.trimIndent())
        val (byStatus, oldestFirst, in2023, in2010) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        val queries = recordRequests().joinToString("\n")
        assertTrue(byStatus, byStatus.contains("Disponível") && !byStatus.contains("Parcialmente disponível"))
        assertTrue(oldestFirst, oldestFirst.contains("Carlos Mendes") && oldestFirst.substringAfter("Mais antigos").trimStart().contains("2023\n"))
        assertFalse(oldestFirst, oldestFirst.contains("2025"))
        assertTrue(in2023, in2023.contains("01/01/2023 - 31/12/2023") && in2023.contains("jun") && !in2023.contains("2024"))
        assertTrue(in2010, in2010.contains("Nenhum resultado encontrado"))
        val fiveYears = "initDate=${LocalDate.now().minusMonths(60)}&endDate=${LocalDate.now()}"
        listOf("&status=LIBERADO", "&healthProfessional=502", "&_sort=dataAbertura", fiveYears, "initDate=2023-01-01&endDate=2023-12-31",
            "initDate=2010-01-01&endDate=2010-12-31").forEach { assertTrue(queries, queries.contains(it)) }
    }

    /** A day that its month lacks is refused in the period sheet, and no period is asked for. */
    @Test
    fun aDayItsMonthLacksIsRefused() {
        val shown = logged("tap #action_results\nwait 1000\ntap Período\ntype dd/mm/aaaa 31122023\ntype dd/mm/aaaa 31022023\ntap Todos\nwait 1000\nshow\n")
        assertTrue(shown, shown.substringAfterLast("> show").contains("Data inválida"))
        assertFalse(recordRequests().joinToString("\n"), recordRequests().any { it.contains("endDate=2023-12-31") })
    }

    /**
     * With no connection the list shows its offline state (the host lookup fails) and its retry, once
     * back online, the records; offline again, a request on the connection still open (no lookup)
     * meets the app's network interceptor: the error, retried once back online; a second profile
     * saved on the phone (it logged in and out before; not by password) goes to the token login: its
     * contacts are fetched, a code is sent to its phone, and once typed its list shows: none.
     */
    @Test
    fun errorRetryAndProfileSwitchThroughTokenLogin() {
        val shown = Phone.play("""
            tap #ivNotification
            tap #btnAction
            type #etCpf 39053344705
            type #etBirthdate 20052012
            tap #btEnter
            tap (21) 9****-3210
            type #tokenComponent {sms}
            tap #btContinue
            tap #btAgree
            back
            tap #ivProfile
            tap Sair
            tap Sim
            tap #ivNotification
            tap #btnAction
            tap #btAddAccount
            type #etCpf 52998224725
            type #etBirthdate 14031985
            tap #btEnter
            tap (21) 9****-4321
            type #tokenComponent {sms}
            tap #btContinue
            back
            network off
            tap #action_results
            wait 1500
            show
            network on
            tap Tentar novamente
            wait 1500
            network off
            tap Ordenar por
            tap Mais antigos
            wait 1000
            show
            network on
            tap Tentar novamente
            wait 1000
            show
            tap Ver resultados de
            tap Pedro Souza Lima
            wait 1500
            show
            tap (21) 9****-3210
            wait 1500
            type #tokenComponent {sms}
            tap #btContinue
            wait 1500
            show
        """.trimIndent())
        val (noLookup, offline, retried, token, pedro) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        assertTrue(noLookup, noLookup.contains("Verifique sua conexão com a internet e tente novamente."))
        assertTrue(offline, offline.contains("Não foi possível carregar seus resultados") && offline.contains("Tentar novamente"))
        assertTrue(retried, retried.contains("2023") && retried.contains("abr"))
        assertTrue(token, token.contains("Olá, Pedro!") && token.contains("(21) 9****-3210"))
        assertTrue(shown, shown.substringAfter("> tap Ver resultados de").contains("sms: to 21976543210"))
        assertTrue(pedro, pedro.contains("de Pedro") && pedro.contains("Você ainda não tem resultados"))
        assertTrue(Backend.calls.toString(), "GET api.labresults.example/apps-pacientes/v2/customers" in Backend.calls)
    }

    /** A record's exams: the recollection banner's 24-hour call, the type chip and the search narrow them. */
    @Test
    fun examsBannerCallTypeChipAndSearch() {
        val shown = Phone.play("grant android.permission.CALL_PHONE\n" + File("stubs/phone/login.txt").readText() + "\n" + """
            tap #action_results
            wait 1000
            tap Parcialmente disponível
            wait 1500
            show
            tap Ligar para a central 24h
            tap Tipo de exame
            tap Exames de imagem
            wait 1500
            show
            type Qual GLIC
            wait 2000
            show
        """.trimIndent())
        val (banner, images, searched) = shown.split("> show").drop(1).map { it.substringBefore("\n> ") }
        val queries = ShadowLog.getLogsForTag("NetworkInterceptor").map { it.msg }.filter { it.contains("/250001/itens?") }.joinToString("\n")
        assertTrue(banner, banner.contains("Um exame desta ficha precisa de nova coleta"))
        assertTrue(shown, shown.contains("android.intent.action.CALL tel:2130000024"))
        assertTrue(images, images.contains("RAIO X DE TÓRAX") && !images.contains("HEMOGRAMA COMPLETO"))
        assertFalse(searched, searched.contains("HEMOGRAMA COMPLETO"))
        assertTrue(queries, queries.contains("productType=CD") && queries.contains("product=GLIC"))
    }
}
