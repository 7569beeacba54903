/*
 * Robolectric tests covering problem reports, consultant replies and ratings, queries, articles,
 * gardening topics and photo albums. Most tests first seed data by calling the server directly
 * through the api and post helpers. They then sign in, open a screen from the home drawer or
 * launch an activity, and follow each started activity by driving its widgets. Each test checks
 * both the text the screens show and what the server returns afterwards, often comparing uploaded
 * image bytes with the bytes downloaded from the served URL. The private builders at the top set
 * up shared starting states for several tests.
 */
package com.renladex.greenthumb

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.RatingBar
import android.widget.SearchView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.renladex.greenthumb.ui.albumDetail.AlbumDetailActivity
import com.renladex.greenthumb.ui.albumDetail.addalbum.AddAlbumActivity
import com.renladex.greenthumb.ui.articles.articledetail.ArticleDetailActivity
import com.renladex.greenthumb.ui.articles.articlelisting.ArticleListActivity
import com.renladex.greenthumb.ui.gallerylisting.GalleryListingActivity
import com.renladex.greenthumb.ui.gardening.GardeningActivity
import com.renladex.greenthumb.ui.gardening.GardeningTopicActivity
import com.renladex.greenthumb.ui.main.HomeActivity
import com.renladex.greenthumb.ui.managearticles.addarticle.AddArticleActivity
import com.renladex.greenthumb.ui.queries.addquery.AddQueryActivity
import com.renladex.greenthumb.ui.reportproblem.ConsultantSearchDetailActivity
import com.renladex.greenthumb.ui.reportproblem.addproblem.AddProblemActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailActivity
import com.renladex.greenthumb.ui.reportproblem.problemdetail.ProblemDetailConsultantActivity
import com.renladex.greenthumb.ui.reportproblem.reportedproblemslisting.ReportedProblemsListingActivity
import com.renladex.greenthumb.ui.search.SearchActivity
import com.renladex.greenthumb.util.AppUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.URL

/** Problems and consultant replies, queries, articles, gardening, gallery and albums. */
class ProblemJobsTest : AppTest() {
    /**
     * Expertise list holding the single id "18", which is also the default category of report. A
     * consultant registered with it gets the problems those reports create.
     */
    private val pests = "[{\"id\":\"18\"}]"

    /**
     * The third argument is the number of image files attached under the named field. album passes
     * n, and an album seeded with 1 later lists one image. Here a single image is sent as
     * "image_url".
     */
    private fun report(uid: String, title: String = "Aphids on tomato leaves", cat: String = "18") = post("report_problem", "image_url", 1,
        "user_id" to uid, "problem_title" to title, "description" to "Small green insects", "expertise" to cat)
    /**
     * Listing type "2" returns the problems for the given user id. The "data" array of the
     * response is returned as is.
     */
    private fun problems(uid: String) = api("POST", "problem_listing", "user_id" to uid, "listing_type" to "2").getAsJsonArray("data")
    /**
     * Takes the first listed problem, so callers rely on the user's listing holding only the one
     * problem they mean.
     */
    private fun problemId(uid: String) = problems(uid)[0].asJsonObject["problem_id"].asString
    private fun view(uid: String) = api("GET", "view_problem", "user_id" to uid, "problem_id" to problemId(uid))["data"].asJsonObject
    /**
     * The problem id comes from the consultant's own listing, not the reporter's. This only works
     * when that listing contains the reported problem, as it does when the consultant has the
     * pests expertise and the report uses category 18.
     */
    private fun replyBy(cid: String, text: String = "Spray neem oil") = api("POST", "add_reply_problem", "problem_id" to problemId(cid),
        "message" to text, "consultant_user_id" to cid, "type" to "0")
    /**
     * Category "6" is shown as "Pest Control" in readArticle. The HTML description is expected to
     * appear on screen as plain "Use neem".
     */
    private fun article(uid: String) = post("add_article", "image_url", 1, "user_id" to uid, "article_category" to "6",
        "title" to "Neem for pests", "description" to "<p>Use neem</p>")
    private fun articles(uid: String) = api("GET", "article", "list_type" to "2", "user_id" to uid).getAsJsonArray("data")
    /**
     * Sends n images under the array field "image_url[]", in category "8".
     */
    private fun album(uid: String, n: Int = 2) = post("add_album", "image_url[]", n, "user_id" to uid, "album_category" to "8",
        "album_name" to "Roses", "description" to "My roses")
    /**
     * Lists albums of all users with no user id. deleteAlbum relies on this to still count another
     * user's album.
     */
    private fun albums(): JsonArray = api("GET", "albums", "list_type" to "1").getAsJsonArray("data")
    /** Downloads what the stand-in serves at [url], as Glide would. */
    private fun fetch(url: String) = URL(url).readBytes()
    /**
     * The !! throws if no user is stored as signed in, so this is only called after signIn.
     */
    private fun me(a: Activity) = AppUtils(a).getUserId()!!

    /**
     * Passes i + 1 as the row count so that the row at index i exists before it is read. The click
     * is followed by settle so any screen it starts is ready for follow.
     */
    private fun Activity.tap(rv: Int, i: Int, id: Int) { rv(rv, i + 1).row(i).findViewById<View>(id).performClick(); settle() }
    private fun Spinner.pick(pos: Int) {
        // Spinner entries can arrive after the screen opens, so this waits until position pos
        // exists.
        waitFor { adapter.count > pos }
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The property is set only around setSelection and cleared in finally, so it never carries
        // into later code, even when selection or settle throws.
        try { setSelection(pos); settle() } finally { System.clearProperty("robolectric.useRealSpinnerSelection") }
    }
    private fun Activity.spin(id: Int, pos: Int) = findViewById<Spinner>(id).pick(pos)


    /** Answers the TedImagePicker stand-in's image request with [n] images; returns their bytes. */
    private fun pickPhotos(a: Activity, button: Int, n: Int): List<ByteArray> {
        // Storage permissions are granted before the click, so the button goes straight to the
        // picker request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val files = (1..n).map { image(a) }
        a.click(button)
        // The click is expected to have started the picker for a result with ACTION_GET_CONTENT.
        // That request is what gets answered below.
        val req = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, req.action)
        // Several images are returned through ClipData, first item from the constructor and the
        // rest added in order. For n = 2 the clip holds files[0] then files[1], matching the order
        // of the returned bytes.
        val clip = ClipData.newRawUri("", galleryUri(a, files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(galleryUri(a, it))) } }
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, Intent().apply { clipData = clip })
        settle()
        // Bytes come back in the same order as the clip. createAlbum compares them in that order
        // with the server's image list.
        return files.map { it.readBytes() }
    }

    private fun userProblems(): HomeActivity {
        report(user("u@x.com", "1"))
        return signIn("u@x.com", "1").apply { open(R.id.nav_report) }
    }
    /**
     * When replied is true, the consultant replies before signing in. The diagnosis list then
     * opens on a problem that already has its reply.
     */
    private fun diagnosis(replied: Boolean = false): HomeActivity {
        report(user("u@x.com", "1"))
        if (replied) replyBy(user("c@x.com", "3", expertise = pests))
        return signIn("c@x.com", "3", expertise = pests).apply { open(R.id.nav_diagnosis) }
    }
    private fun consultantDetail(replied: Boolean): ProblemDetailConsultantActivity {
        val home = diagnosis(replied)
        home.tap(R.id.problemRecyclerView, 0, R.id.btnProblemDetails)
        // The detail loads after the screen opens, so this waits until the problem name is filled
        // before returning.
        return follow(home, ProblemDetailConsultantActivity::class.java).also { d -> waitFor { d.text(R.id.tvProblemDetailName).isNotEmpty() } }
    }
    private fun userDetailWithReply(): ProblemDetailActivity {
        val uid = user("u@x.com", "1")
        report(uid)
        replyBy(user("c@x.com", "3", expertise = pests))
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_report) }
        home.tap(R.id.problemRecyclerView, 0, R.id.btnProblemDetails)
        return follow(home, ProblemDetailActivity::class.java)
    }
    private fun myGallery(): HomeActivity {
        album(user("u@x.com", "1"))
        album(user("o@x.com", "1"))
        return signIn("u@x.com", "1").apply { open(R.id.nav_manage_gallery) }
    }
    /**
     * Opens the first album of the public gallery, with no sign-in needed.
     */
    private fun albumShown(): AlbumDetailActivity {
        val g = launch(GalleryListingActivity::class.java)
        g.tap(R.id.galleryListRecyclerView, 0, R.id.cardArticleList)
        return follow(g, AlbumDetailActivity::class.java)
    }
    private fun myArticleDetail(): ArticleDetailActivity {
        article(user("u@x.com", "1"))
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_manage_articles) }
        home.tap(R.id.myArticleListRecyclerView, 0, R.id.cardArticleList)
        return follow(home, ArticleDetailActivity::class.java)
    }

    @Test fun listProblems() {
        val home = userProblems()
        val r = home.rv(R.id.problemRecyclerView).row(0)
        assertEquals("Aphids on tomato leaves", r.text(R.id.tvProblemListingMessage))
        // The list shows the reported_date string exactly as the server returns it.
        assertEquals(problems(me(home))[0].asJsonObject["reported_date"].asString, r.text(R.id.tvProblemListingDate))
    }

    @Test fun leaveListWhileLoading() {
        report(user("u@x.com", "1"))
        val home = signIn("u@x.com", "1")
        home.leaveWhileLoading(R.id.nav_report)
    }

    /**
     * Full report flow through the add screen, checked against the stored problem and its image.
     */
    @Test fun reportProblem() {
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_report) }
        home.click(R.id.floatingButtonAddProblem)
        val a = follow(home, AddProblemActivity::class.java)
        a.type(R.id.tvTitleAddProblem, "Yellow leaves on chilli")
        a.spin(R.id.spinnerProblemCategory, 1)
        a.type(R.id.tvDescAddProblem, "Lower leaves turn yellow")
        pickPhoto(a, R.id.btnAddProblemPhoto)
        // A second pick replaces the first. The final assertion shows the uploaded image is this
        // later one.
        val bytes = pickPhoto(a, R.id.btnAddProblemPhoto, withPath = false)
        a.click(R.id.btnAddProblem)
        // A successful report shows this toast and closes the add screen.
        waitFor { toast() == "Problem reported successfully" }
        assertTrue(a.isFinishing)
        val p = view(me(a))
        assertEquals("Yellow leaves on chilli", p["problem_name"].asString)
        assertArrayEquals(bytes, fetch(p["image"].asString))
    }

    @Test fun relatedProblems() {
        report(user("o@x.com", "1"))
        // signIn runs while the Intent argument is built, so the user is signed in before the
        // activity launches.
        val a = launch(AddProblemActivity::class.java, Intent().also { signIn("u@x.com", "1") })
        a.type(R.id.tvTitleAddProblem, "Aphids on my beans")
        // Picking category position 2 brings in the other user's category-18 problem as a related
        // row, so the related title turns visible.
        a.spin(R.id.spinnerProblemCategory, 2)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvRelatedProbsTitle).visibility)
        a.tap(R.id.relatedProblemRecyclerView, 0, R.id.relatedLinearLayout)
        val d = follow(a, ProblemDetailActivity::class.java)
        waitFor { d.text(R.id.tvProblemDetailName) == "Aphids on tomato leaves" }
    }

    @Test fun consultantFromSearch() {
        user("c@x.com", "3", expertise = pests)
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_report) }
        home.click(R.id.tvSearchLayout)
        val s = follow(home, SearchActivity::class.java)
        s.findViewById<SearchView>(R.id.searchView).setQuery("pests", true)
        s.tap(R.id.searchListRecyclerView, 0, R.id.cardSearchList)
        val c = follow(s, ConsultantSearchDetailActivity::class.java)
        // No name or phone is passed to user, so "Test User" and the number are its defaults.
        // "Pests" is the name shown for expertise id 18.
        assertEquals(listOf("Test User", "9876543210", "c@x.com", "Pests"), listOf(R.id.tvConsultantName, R.id.tvConsultantContactValue,
            R.id.tvConsultantEmailValue, R.id.tvConsultantExpertisedValue).map { c.text(it) })
    }

    @Test fun allReportedProblems() {
        // Another user's problem in category 17, reported before u's problem.
        report(user("o@x.com", "1"), "Cracked soil", "17")
        val home = userProblems()
        home.click(R.id.tvCommonReportedProb)
        val l = follow(home, ReportedProblemsListingActivity::class.java)
        // Row 0 is u's problem, the report made second, out of the 2 rows.
        assertEquals("Aphids on tomato leaves", l.rv(R.id.problemsReportedListRecyclerView, 2).row(0).text(R.id.tvReportedProblemListingMessage))
        l.click(R.id.filterLayout)
        val d = ShadowDialog.getLatestDialog()
        // Filter position 1 narrows the list to the single category-17 problem.
        d.findViewById<Spinner>(R.id.spinnerReportedProblemCategory).pick(1)
        d.findViewById<View>(R.id.btnDialogSubmit).performClick()
        assertEquals("Cracked soil", l.rv(R.id.problemsReportedListRecyclerView, 1).row(0).text(R.id.tvReportedProblemListingMessage))
    }

    @Test fun problemAndReplies() {
        val uid = user("u@x.com", "1")
        report(uid)
        replyBy(user("c@x.com", "3", expertise = pests), "Spray neem oil")
        replyBy(user("d@x.com", "3", expertise = pests), "Release ladybirds")
        // Index 1 must be "Release ladybirds" for the filtered order checked at the end to hold.
        // That reply gets a 5.0 rating from a third user.
        val rid = view(uid)["replies"].asJsonArray[1].asJsonObject["reply_id"].asString
        api("POST", "rating", "reply_id" to rid, "user_id" to user("o@x.com", "1"), "rating" to "5.0")
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_report) }
        home.click(R.id.tvCommonReportedProb)
        val l = follow(home, ReportedProblemsListingActivity::class.java)
        l.tap(R.id.problemsReportedListRecyclerView, 0, R.id.btnReportedProblemDetails)
        val d = follow(l, ProblemDetailActivity::class.java)
        val r = d.rv(R.id.problemDetailRecyclerView, 2).row(0)
        assertEquals(listOf("Aphids on tomato leaves", "Small green insects"), listOf(d.text(R.id.tvProblemDetailName), d.text(R.id.tvProblemDesc)))
        // The first reply keeps its average of 0.0, since only the other reply was rated.
        assertEquals(listOf("Spray neem oil", "by Test User", "0.0/5"), listOf(r.text(R.id.tvProblemReply), r.text(R.id.tvProblemReplyBy), r.text(R.id.tvAvgRatingValue)))
        d.click(R.id.detailFilterNormalLayout)
        val f = ShadowDialog.getLatestDialog()
        // Filter position 2 moves the reply rated 5.0 to the top.
        f.findViewById<Spinner>(R.id.spinnerFilterCategory).pick(2)
        f.findViewById<View>(R.id.btnDialogSubmit).performClick()
        waitFor { d.findViewById<RecyclerView>(R.id.problemDetailRecyclerView).row(0).text(R.id.tvProblemReply) == "Release ladybirds" }
    }

    @Test fun rateReply() {
        val d = userDetailWithReply()
        val rid = view(me(d))["replies"].asJsonArray[0].asJsonObject["reply_id"].asString
        // Another user's 2.0 rating goes in first, so the average is shared between two ratings.
        api("POST", "rating", "reply_id" to rid, "user_id" to user("o@x.com", "1"), "rating" to "2.0")
        d.rv(R.id.problemDetailRecyclerView).row(0).findViewById<View>(R.id.RLRatingLayout).performClick()
        val dlg = ShadowDialog.getLatestDialog()
        dlg.findViewById<RatingBar>(R.id.ratingPopUp).rating = 4f
        dlg.findViewById<View>(R.id.btnSubmit).performClick()
        // Average of 2.0 and the 4.0 set here: (2.0 + 4.0) / 2 = 3.0, shown as "3.0/5".
        waitFor { d.findViewById<RecyclerView>(R.id.problemDetailRecyclerView).row(0).text(R.id.tvAvgRatingValue) == "3.0/5" }
        // Once this user has rated, the label offers editing instead of a first rating.
        assertEquals("Edit Rating", d.findViewById<RecyclerView>(R.id.problemDetailRecyclerView).row(0).text(R.id.tvGiveRating))
    }

    @Test fun consultantAnswers() {
        val home = diagnosis()
        assertEquals("View Details", home.rv(R.id.problemRecyclerView).row(0).text(R.id.btnProblemDetails))
        home.tap(R.id.problemRecyclerView, 0, R.id.btnProblemDetails)
        val d = follow(home, ProblemDetailConsultantActivity::class.java)
        waitFor { d.text(R.id.tvProblemDetailUserName) == "Reported by: Test User" }
        d.type(R.id.edtReplyProblem, "Spray neem oil weekly")
        val bytes = pickPhoto(d, R.id.btnAddProblemReplyPhoto)
        d.click(R.id.btnReply)
        // After replying, the edit and delete controls appear, the title changes and the text box
        // is locked.
        waitFor { d.findViewById<View>(R.id.editDeleteLayout).visibility == View.VISIBLE }
        assertEquals("Reply Given :", d.text(R.id.tvGiveRepliesTitle))
        assertFalse(d.findViewById<View>(R.id.edtReplyProblem).isEnabled)
        val r = view(me(d))["consultant_reply"].asJsonObject
        assertEquals("Spray neem oil weekly", r["replies"].asString)
        // The server keeps the consultant's reply text and the picked photo, byte for byte.
        assertArrayEquals(bytes, fetch(r["image"].asString))
    }

    @Test fun editReply() {
        val d = consultantDetail(true)
        // The earlier reply is loaded into the text box before it is edited.
        waitFor { d.text(R.id.edtReplyProblem) == "Spray neem oil" }
        d.click(R.id.fabEditReply)
        // Edit mode relabels the reply button as "Update". After saving it goes back to "Reply".
        assertEquals("Update", d.text(R.id.btnReply))
        d.type(R.id.edtReplyProblem, "Spray neem oil twice a week")
        d.click(R.id.btnReply)
        waitFor { d.text(R.id.btnReply) == "Reply" && d.text(R.id.edtReplyProblem) == "Spray neem oil twice a week" }
        assertEquals("Spray neem oil twice a week", view(me(d))["consultant_reply"].asJsonObject["replies"].asString)
    }

    @Test fun deleteReply() {
        val d = consultantDetail(true)
        waitFor { d.findViewById<View>(R.id.editDeleteLayout).visibility == View.VISIBLE }
        d.click(R.id.fabDeleteReply)
        pressOk()
        // The reply must be gone on the server and the screen back in give-a-reply mode.
        waitFor { view(me(d))["replies"].asJsonArray.size() == 0 && d.text(R.id.tvGiveRepliesTitle) == "Give a Reply :" }
        assertEquals("", d.text(R.id.edtReplyProblem))
        assertTrue(d.findViewById<View>(R.id.edtReplyProblem).isEnabled)
    }

    @Test fun replyAgainAfterDeletingPhotoReply() {
        val d = consultantDetail(false)
        d.type(R.id.edtReplyProblem, "Spray neem oil")
        pickPhoto(d, R.id.btnAddProblemReplyPhoto, withPath = false)
        d.click(R.id.btnReply)
        waitFor { d.findViewById<View>(R.id.editDeleteLayout).visibility == View.VISIBLE }
        d.click(R.id.fabDeleteReply)
        pressOk()
        waitFor { d.text(R.id.tvGiveRepliesTitle) == "Give a Reply :" && view(me(d))["replies"].asJsonArray.size() == 0 }
        d.type(R.id.edtReplyProblem, "Water less")
        d.click(R.id.btnReply)
        waitFor { view(me(d))["replies"].asJsonArray.size() == 1 }
        // The second reply had no photo picked, so its stored image must be empty, not the earlier
        // reply's photo.
        assertEquals("", view(me(d))["consultant_reply"].asJsonObject["image"].asString)
    }

    @Test fun myQueries() {
        val uid = user("u@x.com", "1")
        api("POST", "add_query", "user_id" to uid, "message" to "How often should I water tomatoes?")
        api("POST", "add_query", "user_id" to uid, "message" to "When do mangoes flower?")
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_queries) }
        val rv = home.rv(R.id.queriesRecyclerView, 2)
        // Row 0 is the query added last, still "Pending" and with its answer link hidden.
        assertEquals(listOf("When do mangoes flower?", "Pending"), listOf(rv.row(0).text(R.id.tvQueryListingMessage), rv.row(0).text(R.id.tvQueryListingStatus)))
        assertEquals(View.GONE, rv.row(0).findViewById<View>(R.id.tvQueryAnswer).visibility)
        rv.row(1).findViewById<View>(R.id.tvQueryAnswer).performClick()
        // The first query is answered on the server. Tapping its answer link opens a dialog with
        // that text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Water deeply"))
    }

    @Test fun askQuery() {
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_queries) }
        home.click(R.id.floatingButtonAddIssue)
        val a = follow(home, AddQueryActivity::class.java)
        a.type(R.id.edtAddQuery, "Which fertilizer for chillies?")
        a.click(R.id.btnAddQuery)
        waitFor { toast() == "Query submitted successfully" }
        assertTrue(a.isFinishing)
        // Checks the status the server reports for the query just submitted.
        assertEquals("Answered", api("GET", "query_listing", "user_id" to me(a)).getAsJsonArray("data")[0].asJsonObject["status"].asString)
    }

    @Test fun browseArticles() {
        article(user("u@x.com", "1"))
        val r = launch(ArticleListActivity::class.java).rv(R.id.articleListRecyclerView).row(0)
        assertEquals(listOf("Neem for pests", "Test User"), listOf(r.text(R.id.tvArticleTitle), r.text(R.id.tvArticleAuthor)))
    }

    @Test fun readArticle() {
        article(user("u@x.com", "1"))
        signIn("r@x.com", "1")
        val l = launch(ArticleListActivity::class.java)
        l.tap(R.id.articleListRecyclerView, 0, R.id.cardArticleList)
        val d = follow(l, ArticleDetailActivity::class.java)
        // trim allows whitespace around the rendered text, including the description shown from
        // HTML.
        assertEquals(listOf("Neem for pests", "Author: Test User", "Category: Pest Control", "Use neem"), listOf(R.id.tvDetailArticleTitle,
            R.id.tvArticleAuthorName, R.id.tvArticleCategory, R.id.tvArticleDesc).map { d.text(it).trim() })
        // The reader is not the author, so the edit button is hidden.
        assertFalse(d.findViewById<View>(R.id.fabEditArticle).isShown)
    }

    @Test fun myArticles() {
        article(user("o@x.com", "1"))
        article(user("c@x.com", "3", expertise = pests))
        val home = signIn("c@x.com", "3", expertise = pests).apply { open(R.id.nav_manage_articles) }
        // Of the two articles, only the consultant's own one is listed.
        assertEquals("Neem for pests", home.rv(R.id.myArticleListRecyclerView, 1).row(0).text(R.id.tvArticleTitle))
    }

    @Test fun addArticle() {
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_manage_articles) }
        home.click(R.id.fabAddArticle)
        val a = follow(home, AddArticleActivity::class.java)
        a.type(R.id.txtTitleAddArticle, "Drip irrigation")
        // Spinner position 2 is stored as the "Irrigation" category.
        a.spin(R.id.spinnerAddArticleCategory, 2)
        a.type(R.id.txtDescAddArticle, "Saves water")
        pickPhoto(a, R.id.btnAddArticlePhoto)
        val bytes = pickPhoto(a, R.id.btnAddArticlePhoto, withPath = false)
        a.click(R.id.btnAddArticle)
        waitFor { toast() == "Article added successfully" }
        val s = articles(me(a))[0].asJsonObject
        assertEquals(listOf("Drip irrigation", "Irrigation"), listOf(s["title"].asString, s["category_name"].asString))
        assertArrayEquals(bytes, fetch(s["article_image"].asString))
    }

    @Test fun submitArticleOpenedOffline() {
        // With no active network, submitting must leave the add screen open.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val a = launch(AddArticleActivity::class.java)
        a.type(R.id.txtTitleAddArticle, "Mulch")
        a.type(R.id.txtDescAddArticle, "Keeps soil moist")
        pickPhoto(a, R.id.btnAddArticlePhoto)
        a.click(R.id.btnAddArticle)
        assertFalse(a.isFinishing)
    }

    @Test fun editArticle() {
        val d = myArticleDetail()
        d.click(R.id.fabEditArticle)
        val e = follow(d, AddArticleActivity::class.java)
        assertEquals("Edit Article", e.text(R.id.tvTitle))
        // The edit screen fills picturePath with the article's existing image. The test waits for
        // it before submitting.
        waitFor { e.picturePath.isNotEmpty() }
        e.type(R.id.txtTitleAddArticle, "Neem oil for aphids")
        e.click(R.id.btnAddArticle)
        waitFor { toast() == "Article updated successfully" }
        assertEquals("Neem oil for aphids", articles(me(e))[0].asJsonObject["title"].asString)
    }

    @Test fun deleteArticle() {
        val d = myArticleDetail()
        d.click(R.id.fabDeleteArticle)
        pressOk()
        waitFor { toast() == "Article deleted successfully" }
        // Deletion closes the detail screen and removes the article on the server.
        assertTrue(d.isFinishing)
        assertEquals(0, articles(me(d)).size())
    }

    @Test fun gardeningGuide() {
        val g = launch(GardeningActivity::class.java)
        // One row per seeded gardening topic, with "Soil Preparation" first.
        assertEquals("Soil Preparation", g.rv(R.id.gardeningRecyclerView, StubServer.seedList("gardening").size()).row(0).text(R.id.txtTopicNameGardeningRecycler))
        g.findViewById<RecyclerView>(R.id.gardeningRecyclerView).row(0).findViewById<View>(R.id.imageGardeningTopic).performClick()
        val t = follow(g, GardeningTopicActivity::class.java)
        assertEquals("Soil Preparation", t.text(R.id.tvTitle))
        // The first topic's detail lists two entries.
        assertEquals("Testing your soil", t.rv(R.id.gardeningTopicRecyclerView, 2).row(0).text(R.id.txtTitleGardeningTopicDetail))
    }

    @Test fun publicGallery() {
        album(user("u@x.com", "1"))
        val a = albumShown()
        assertEquals("Roses", a.text(R.id.tvTitle))
        a.rv(R.id.albumPhotoRecyclerView, 2)
    }

    @Test fun myAlbums() {
        val home = myGallery()
        val r = home.rv(R.id.galleryListFragmentRecyclerView).row(0)
        // The delete button is visible on an album the signed-in user owns.
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.btnDeleteAlbum).visibility)
        r.findViewById<View>(R.id.cardArticleList).performClick()
        follow(home, AlbumDetailActivity::class.java).rv(R.id.albumPhotoRecyclerView, 2)
    }

    @Test fun leaveMyAlbumsWhileLoading() {
        album(user("u@x.com", "1"))
        val home = signIn("u@x.com", "1")
        home.leaveWhileLoading(R.id.nav_manage_gallery)
    }

    @Test fun deleteAlbum() {
        val home = myGallery()
        home.tap(R.id.galleryListFragmentRecyclerView, 0, R.id.btnDeleteAlbum)
        pressOk()
        waitFor { toast() == "Album deleted successfully" }
        // u's gallery list is left with no rows.
        home.rv(R.id.galleryListFragmentRecyclerView, 0)
        // The other owner's album is still stored and still shown in the public gallery.
        assertEquals(1, albums().size())
        launch(GalleryListingActivity::class.java).rv(R.id.galleryListRecyclerView, 1)
    }

    @Test fun createAlbum() {
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_manage_gallery) }
        home.click(R.id.fabAddAlbum)
        val a = follow(home, AddAlbumActivity::class.java)
        a.type(R.id.txtTitleAddAlbum, "Terrace")
        a.type(R.id.txtDescAddAlbum, "My terrace garden")
        // Spinner position 1 is stored as "Vegetables".
        a.spin(R.id.spinnerAddAlbumCategory, 1)
        val bytes = pickPhotos(a, R.id.btnAddAlbumPhoto, 2)
        a.rv(R.id.addImageAlbumRecylerView, 2)
        a.click(R.id.btnAddAlbum)
        waitFor { toast() == "Album added successfully" }
        val s = albums()[0].asJsonObject
        assertEquals(listOf("Terrace", "Vegetables"), listOf(s["album_name"].asString, s["category_name"].asString))
        // ByteArray equality compares references, so each image is turned into a List for a
        // content comparison, in upload order.
        assertEquals(bytes.map { it.toList() }, s["image_list"].asJsonArray.map { fetch(it.asString).toList() })
        albumShown().rv(R.id.albumPhotoRecyclerView, 2)
    }

    @Test fun addPhotosToAlbum() {
        album(user("u@x.com", "1"), 1)
        val home = signIn("u@x.com", "1").apply { open(R.id.nav_manage_gallery) }
        home.tap(R.id.galleryListFragmentRecyclerView, 0, R.id.btnEditAlbum)
        val a = follow(home, AddAlbumActivity::class.java)
        assertEquals("Roses", a.text(R.id.tvTitle))
        // Two separate picks of one photo each add up rather than replace one another.
        val bytes = pickPhotos(a, R.id.btnAddAlbumPhoto, 1) + pickPhotos(a, R.id.btnAddAlbumPhoto, 1)
        // One existing photo plus the two new ones gives three rows.
        a.rv(R.id.addImageAlbumRecylerView, 3)
        a.click(R.id.btnAddAlbum)
        waitFor { toast() == "Photos added to the album" }
        // The seeded image stays first in image_list. drop(1) leaves the two added photos in pick
        // order.
        assertEquals(bytes.map { it.toList() }, albums()[0].asJsonObject["image_list"].asJsonArray.drop(1).map { fetch(it.asString).toList() })
        albumShown().rv(R.id.albumPhotoRecyclerView, 3)
    }

    @Test fun problemAndReplyChecks() {
        val a = launch(AddProblemActivity::class.java, Intent().also { signIn("u@x.com", "1") })
        // Checks run in a fixed order: title, then category, description and image, each shown as
        // a toast when missing.
        a.click(R.id.btnAddProblem)
        assertEquals("Please enter problem title", toast())
        a.type(R.id.tvTitleAddProblem, "Wilting")
        a.click(R.id.btnAddProblem)
        assertEquals("Please select the Problem Category", toast())
        a.spin(R.id.spinnerProblemCategory, 1)
        a.click(R.id.btnAddProblem)
        assertEquals("Please enter problem description", toast())
        a.type(R.id.tvDescAddProblem, "Plants wilt at noon")
        a.click(R.id.btnAddProblem)
        assertEquals("Please add problem image", toast())
        // No failed attempt reaches the server.
        assertEquals(0, problems(me(a)).size())
        val d = consultantDetail(false)
        d.click(R.id.btnReply)
        assertEquals("Please enter a reply", toast())
        assertEquals(0, view(me(d))["replies"].asJsonArray.size())
        // A reply is added on the server while the screen still offers the reply box. The next
        // submit must be refused.
        replyBy(me(d))
        d.type(R.id.edtReplyProblem, "Water less")
        d.click(R.id.btnReply)
        waitFor { toast() == "You have already replied to this problem" }
        // Relaunched with the same intent, the screen loads the consultant's own reply as row 0
        // and refuses to let the consultant rate it.
        val own = launch(ProblemDetailConsultantActivity::class.java, d.intent)
        own.rv(R.id.problemDetailRecyclerView).row(0).findViewById<View>(R.id.RLRatingLayout).performClick()
        assertEquals("Cannot rate your own reply", toast())
    }

    @Test fun queryArticleAlbumChecks() {
        val home = signIn("u@x.com", "1")
        val q = launch(AddQueryActivity::class.java)
        q.click(R.id.btnAddQuery)
        assertEquals("Please enter a message", toast())
        val a = launch(AddArticleActivity::class.java)
        a.click(R.id.btnAddArticle)
        assertEquals("Please enter article title", toast())
        a.type(R.id.txtTitleAddArticle, "Mulch")
        a.click(R.id.btnAddArticle)
        assertEquals("Plese enter article description", toast())
        a.type(R.id.txtDescAddArticle, "Keeps soil moist")
        a.click(R.id.btnAddArticle)
        assertEquals("Please select an image", toast())
        val b = launch(AddAlbumActivity::class.java)
        b.click(R.id.btnAddAlbum)
        assertEquals("Please enter album title", toast())
        b.type(R.id.txtTitleAddAlbum, "Lilies")
        b.click(R.id.btnAddAlbum)
        assertEquals("Please enter album description", toast())
        b.type(R.id.txtDescAddAlbum, "White lilies")
        b.click(R.id.btnAddAlbum)
        assertEquals("Please add photos to your album", toast())
        album(me(home), 1)
        home.open(R.id.nav_manage_gallery)
        home.tap(R.id.galleryListFragmentRecyclerView, 0, R.id.btnEditAlbum)
        // The edit screen with no new photos picked refuses to submit.
        follow(home, AddAlbumActivity::class.java).click(R.id.btnAddAlbum)
        assertEquals("Please select the images to be added", toast())
        // None of the failed submits stored a query or an article.
        assertEquals(0, api("GET", "query_listing", "user_id" to me(home)).getAsJsonArray("data").size() + articles(me(home)).size())
        // The album still holds only its one seeded image.
        assertEquals(1, albums()[0].asJsonObject["image_list"].asJsonArray.size())
        val d = myArticleDetailOf(home)
        d.click(R.id.fabDeleteArticle)
        pressOk()
        // The article was removed on the server behind the open screen, so deleting it from the
        // screen reports it missing.
        waitFor { toast() == "Article not found" }
    }

    private fun myArticleDetailOf(home: HomeActivity): ArticleDetailActivity {
        article(me(home))
        home.open(R.id.nav_manage_articles)
        home.tap(R.id.myArticleListRecyclerView, 0, R.id.cardArticleList)
        val d = follow(home, ArticleDetailActivity::class.java)
        // Deletes the article through the server with type "1" after its detail screen is open.
        // The returned screen then shows an article the server no longer has.
        api("DELETE", "delete", "type" to "1", "id" to articles(me(home))[0].asJsonObject["id"].asString)
        return d
    }
}
