/*
 * Lets the user search company invoice titles and see a chosen company's details. Every edit of
 * the title field sends the full text to InvoiceTitleSearchUtil.search. Its callback refills two
 * parallel lists, the companies list and the adapter's display rows, in the same order. A tap on
 * row i then shows companies.get(i) in the detail panel.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.InvoiceTitleSearchUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoice titles, opened by the member page's "申请开票": searches company titles with
 * InvoiceTitleSearchUtil as the user types, lists the matches with their summaries and shows the
 * chosen company's invoice details.
 */
public class InvoiceActivity extends AppCompatActivity {

    private EditText et_invoice_title;
    private LinearLayout ll_invoice_detail;
    /**
     * Holds results in row order, parallel to companyAdapter; the click listener relies on
     * position i here matching row i there.
     */
    private final List<InvoiceTitleSearchUtil.CompanyInfo> companies = new ArrayList<>();
    private ArrayAdapter<String> companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        findViewById(R.id.rl_backFromInvoice).setOnClickListener(v -> finish());
        et_invoice_title = findViewById(R.id.et_invoice_title);
        ll_invoice_detail = findViewById(R.id.ll_invoice_detail);
        ListView lv_invoice_company = findViewById(R.id.lv_invoice_company);
        // The adapter gets its own list of display strings, not companies, so both must be
        // refilled together.
        companyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lv_invoice_company.setAdapter(companyAdapter);
        lv_invoice_company.setOnItemClickListener((parent, view, position, id) -> showCompany(companies.get(position)));
        et_invoice_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including one that clears the field, starts a search with the field's
                // whole text.
                search(s.toString());
            }
        });
    }

    private void search(final String keyword) {
        InvoiceTitleSearchUtil.search(keyword, (results, errorMessage) -> {
            // An answer for a keyword the user has typed past is dropped.
            if (!keyword.equals(et_invoice_title.getText().toString())) {
                return;
            }
            // Both lists are cleared and refilled from the same results in the same order, keeping
            // row positions aligned with companies.
            companies.clear();
            companies.addAll(results);
            companyAdapter.clear();
            for (InvoiceTitleSearchUtil.CompanyInfo info : results) {
                // Each row has two lines: the company name, then its summary.
                companyAdapter.add(info.getName() + "\n" + info.getSummary());
            }
            // An error is toasted after the list has been refilled with whatever results came with
            // it.
            if (errorMessage != null) {
                UIUtil.showToast(this, errorMessage);
            }
        });
    }

    private void showCompany(InvoiceTitleSearchUtil.CompanyInfo info) {
        ((TextView) findViewById(R.id.tv_invoice_name)).setText("抬头：" + info.getName());
        ((TextView) findViewById(R.id.tv_invoice_tax_no)).setText("税号：" + info.getTaxNo());
        ((TextView) findViewById(R.id.tv_invoice_address)).setText("地址：" + info.getAddress());
        ((TextView) findViewById(R.id.tv_invoice_telephone)).setText("电话：" + info.getTelephone());
        ((TextView) findViewById(R.id.tv_invoice_bank)).setText("开户银行：" + info.getBankName());
        ((TextView) findViewById(R.id.tv_invoice_account)).setText("银行账号：" + info.getBankAccount());
        // Nothing in this class hides the panel again, so it stays visible after the first choice.
        ll_invoice_detail.setVisibility(View.VISIBLE);
    }
}
