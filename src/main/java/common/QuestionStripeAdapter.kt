package common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ray.prawo_jazdy.R

/** Colours a cell of the question stripe for the question at [position] (and may make it clickable). */
interface QuestionListener {
    fun bindStripeCell(tv: TextView, position: Int)
}

/**
 * The stripe of numbered cells over the older test screens, one per question; the numbers start
 * after [firstIndex] (the number of the first question minus one). The screen ([listener]) colours
 * each cell.
 */
class QuestionStripeAdapter(
    private val listener: QuestionListener,
    private val count: Int,
    private val firstIndex: Int
) : RecyclerView.Adapter<QuestionStripeAdapter.Cell>() {
    class Cell(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Cell(LayoutInflater.from(parent.context).inflate(R.layout.question_stripe_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Cell, position: Int) {
        holder.text.text = (firstIndex + position + 1).toString()
        listener.bindStripeCell(holder.text, position)
    }

    override fun getItemCount(): Int = count
}
