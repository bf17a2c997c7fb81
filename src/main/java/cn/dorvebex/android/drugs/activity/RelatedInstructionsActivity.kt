/*
 * Shows the drug instructions related to one or two drug ids handed over in the launching intent.
 * createIntent stores the ids as extras, and onCreate builds the views before initData joins the
 * ids and starts LoadInstructionsTask off the main thread. The task appends its result to the
 * shared instructions list and refreshes the adapter. Tapping a row opens the detail screen for
 * that item's id.
 */
package cn.dorvebex.android.drugs.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.android.R
import cn.dorvebex.android.activity.MainTabActivity
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.base.BaseCompatActivity
import cn.dorvebex.android.drugs.model.ISearchResult
import cn.dorvebex.android.drugs.model.RelatedInstructions
import com.zhouyou.recyclerview.XRecyclerView
import org.json.JSONException

class RelatedInstructionsActivity : BaseCompatActivity() {

    private lateinit var ivSearch:ImageView

    private lateinit var ivFirst:ImageView

    private lateinit var recyclerView: XRecyclerView

    private lateinit var mAdapter: RelatedInstructionsAdapter

    /**
     * Shared by the task, which appends to it, and the adapter, which reads it directly. It is
     * never cleared, so each load adds to any earlier rows.
     */
    private val instructions:MutableList<RelatedInstructions> = mutableListOf()

    companion object{

        @JvmStatic
        fun createIntent(context: Context, dgDrugOneId: String, dgDrugTwoId: String): Intent {
            val pIntent = Intent(context, RelatedInstructionsActivity::class.java)
            pIntent.putExtra("dgDrugOneId", dgDrugOneId)
            pIntent.putExtra("dgDrugTwoId", dgDrugTwoId)
            return pIntent
        }
    }

    /**
     * Two ids are joined with a comma, for example "12" and "34" give "12,34". A null or empty
     * second id sends the first id alone.
     */
    private fun initData(){
        val dgDrugOneId:String? = intent.getStringExtra("dgDrugOneId")
        val dgDrugTwoId:String? = intent.getStringExtra("dgDrugTwoId")
        var ids =""
        if (!TextUtils.isEmpty(dgDrugTwoId)){
            ids = "$dgDrugOneId,$dgDrugTwoId"
            LoadInstructionsTask().execute(ids)
        }else{
            ids = "$dgDrugOneId"
            LoadInstructionsTask().execute(ids)
        }
    }

    private fun initView(){
        setWin4TransparentStatusBar()
        setHeaderBack()
        setHeaderTitle("相关说明书")
        ivSearch = findViewById(R.id.iv_header_right_second)
        ivSearch.setImageResource(R.drawable.icon_search_header)
        ivSearch.visibility = View.VISIBLE
        ivFirst = findViewById(R.id.iv_header_right_first)
        ivFirst.setImageResource(R.drawable.ic_header_home)
        ivFirst.setPadding(10,2,20,2)
        ivFirst.visibility = View.VISIBLE

        mAdapter = RelatedInstructionsAdapter()
        recyclerView = findViewById(R.id.recycleView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        // Pull-to-refresh and load-more are both off, so the list is filled only once, by
        // initData.
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setAdapter(mAdapter)

        ivFirst.setOnClickListener {
            startActivity(Intent(mContext, MainTabActivity::class.java))
        }
        ivSearch.setOnClickListener {
            startActivity(Intent(mContext, DrugsSearchHomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_related_instructions)
        // initView has to run first, because onPostExecute uses the lateinit mAdapter.
        initView()
        initData()
    }


    inner class LoadInstructionsTask : AsyncTask<String, Void, List<RelatedInstructions>?>() {

        /**
         * Only params[0], the joined id string, is used. A JSONException yields null, and any
         * other exception is not caught here.
         */
        override fun doInBackground(vararg params: String?): List<RelatedInstructions>? {
            try {
                return ApiClient.getRelatedInstructions(params[0])
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }

        override fun onPostExecute(result: List<RelatedInstructions>?) {
            // A null result leaves the list as it was, but the adapter is still notified.
            if (result != null) {
                instructions.addAll(result)
            }
            mAdapter.notifyDataSetChanged()
        }
    }


    inner class RelatedInstructionsAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<RelatedInstructionsAdapter.ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val drug = instructions[position]

            holder.drugNameView.setText(drug.drugName)

            holder.corporationView.setText(drug.corporation)

            // Rows are recycled, so both branches are needed to reset the badge. Only the value 1
            // shows it.
            if (drug.isYuanyan == 1) {
                holder.yuanyanView.visibility = View.VISIBLE
            } else {
                holder.yuanyanView.visibility = View.GONE
            }

            holder.itemView.setOnClickListener { openDetail(drug.id, drug) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_drug_instruction, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return instructions.size
        }

        inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val drugNameView: TextView = itemView.findViewById(R.id.drug_name_tv)

            val corporationView: TextView = itemView.findViewById(R.id.corporation_tv)

            val yuanyanView: TextView = itemView.findViewById(R.id.drug_yuanyan_tv)
        }
    }

    /**
     * Only instructionId is passed on, under the key "detailId".
     */
    private fun openDetail(instructionId: String, instruction: ISearchResult) {
        val intent = Intent(mContext, DrugsDetailMoreActivity::class.java)
        val bundle = Bundle()
        bundle.putString("detailId", instructionId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
